package com.fenvatra.kongming.image;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.fenvatra.kongming.R;

import java.util.List;

/**
 * Cells of the photo wall: the "photo" entry is the camera tile, the others thumbnails of their
 * files. The cell selected in ImageCacheUtil.selects is marked.
 */
public class PhotoWallAdapter extends ArrayAdapter<String> {

	public PhotoWallAdapter(Context context, int textViewResourceId, GridView photoWall, List<String> images) {
		// textViewResourceId only reaches ArrayAdapter, because getView inflates its own layout.
		super(context, textViewResourceId, images);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_layout, null);
			holder = new ViewHolder();
			holder.ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.ItemImageSelect = (ImageView) convertView.findViewById(R.id.ItemImageSelect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String image = getItem(position);
		if (image.equals("photo")) {
			// Cancelling first stops a load started for this recycled view's earlier file from
			// replacing the camera icon.
			UniversalImageLoader.instance().cancelDisplayTask(holder.ItemImage);
			holder.ItemImage.setImageResource(android.R.drawable.ic_menu_camera);
		} else {
			UniversalImageLoader.instance().displayImage("file://" + image, holder.ItemImage);
		}
		// Positions past the end of selects count as unselected.
		boolean selected = position < ImageCacheUtil.selects.size() && ImageCacheUtil.selects.get(position).isSelect;
		convertView.setBackgroundColor(selected ? Color.parseColor("#87CEFA") : Color.TRANSPARENT);
		// A selected cell is dimmed to alpha 120 of 255, fitted whole and shows ItemImageSelect;
		// every branch sets all four properties so a recycled cell never keeps an old state.
		holder.ItemImage.setAlpha(selected ? 120 : 255);
		holder.ItemImage.setScaleType(selected ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
		holder.ItemImageSelect.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ItemImage;
		public ImageView ItemImageSelect;
	}
}

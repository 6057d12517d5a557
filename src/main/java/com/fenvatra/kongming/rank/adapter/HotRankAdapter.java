/*
 * Feeds the image rank list into a list view, where each row shows its one-based rank, the
 * message, the like count and a thumbnail. Every method reads imageRank.getRanks() when called, so
 * changes to that list show after notifyDataSetChanged.
 */
package com.fenvatra.kongming.rank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.image.UniversalImageLoader;
import com.fenvatra.kongming.rank.model.ImageRankBean;

/**
 * 图片排行榜适配器
 */
public class HotRankAdapter extends BaseAdapter {

	private ImageRankBean imageRank;
	private LayoutInflater mInflater;

	public HotRankAdapter(Context context, ImageRankBean imageRank) {
		this.mInflater = LayoutInflater.from(context);
		this.imageRank = imageRank;
	}

	public int getCount() {
		return imageRank.getRanks().size();
	}

	public Object getItem(int position) {
		return imageRank.getRanks().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then recycled, and the holder keeps their child views so
		// findViewById runs only on inflate.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rank_image_item, null);
			holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.rank_image);
			holder.messageText = (TextView) convertView.findViewById(R.id.message_text);
			holder.likeText = (TextView) convertView.findViewById(R.id.like_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CatchLightBean imageBean = imageRank.getRanks().get(position);
		// The rank is the position plus one, so the first row shows 1.
		holder.rankText.setText("" + (position + 1));
		holder.messageText.setText(imageBean.getMessage());
		holder.likeText.setText("" + imageBean.getLike());
		// Falls back to the original when no image URL is set, the same way ActivityImageInfo
		// does.
		String imageUrl = imageBean.getImage() == null ? imageBean.getOriginal() : imageBean.getImage();
		UniversalImageLoader.instance().displayImage(imageUrl, holder.imageView);
		return convertView;
	}

	public final class ViewHolder {
		TextView rankText;
		ImageView imageView;
		TextView messageText;
		TextView likeText;
	}
}

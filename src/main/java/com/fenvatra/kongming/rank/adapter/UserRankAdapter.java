/*
 * Backs a list view with the ranking held in a UserRankBean. Count, items and rows all read the
 * same getRanks() list by position. getView inflates rank_user_item only when no recycled row is
 * passed, stores its three TextViews in a ViewHolder tag, and fills rank, nickname and city on
 * every call.
 */
package com.fenvatra.kongming.rank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.rank.model.UserRankBean;

/**
 * 排行榜适配器
 */
public class UserRankAdapter extends BaseAdapter {

	private UserRankBean		userRank;
	private LayoutInflater		mInflater;
	private Context  context;

	public UserRankAdapter(Context context, UserRankBean userRank) {
		this.mInflater = LayoutInflater.from(context);
		this.userRank = userRank;
		this.context = context;
	}

	public int getCount() {
		return userRank.getRanks().size();
	}

	/**
	 * 获得某一位置的数据
	 */
	public Object getItem(int position) {
		return userRank.getRanks().get(position);
	}

	/**
	 * 获得唯一标识
	 */
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	/**
	 * 绘制Item的布局
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse; the holder set as its tag lets the
		// else branch skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rank_user_item, null);

			holder.userText = (TextView) convertView.findViewById(R.id.user_text);
			holder.locationText = (TextView) convertView
					.findViewById(R.id.location_text);
			holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserRankBean.RankUserBean userBean = userRank.getRanks().get(position);

		// Rank is the 1-based position, e.g. position 0 shows "1", so the list order is taken as
		// the rank order.
		holder.rankText.setText("" + (position+1));
		holder.userText.setText(userBean.getNickname());
		holder.locationText.setText(userBean.getCity());
		return convertView;
	}

	public final class ViewHolder {
		TextView rankText;
		TextView userText;
		TextView locationText;
	}

}

package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Small working replacement for the PullToRefresh list: a ListView whose first row is a header
 * that tells the user to pull, so item positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		TextView header = new TextView(context);
		// The header text never changes here, while the library's loading header switches its
		// label as the pull and refresh go on.
		header.setText("下拉刷新");
		header.setGravity(Gravity.CENTER);
		listView.addHeaderView(header, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getChildCount() == 0
				|| (mRefreshableView.getFirstVisiblePosition() == 0
						&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = mRefreshableView.getChildCount();
		return count == 0
				|| (mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
						&& mRefreshableView.getChildAt(count - 1).getBottom()
								<= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}

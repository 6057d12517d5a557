package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Small working replacement for the PullToRefresh widget (not served here): it holds the
 * refreshable view, and a drag down from its top or up from its end, as the Mode allows, calls
 * the refresh listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only three modes exist in this stub; the PullToRefresh library's Mode also has DISABLED and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this != PULL_FROM_END;
		}

		boolean allowsEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing = false;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/**
	 * A release farther than the touch slop from the press starts a refresh, and nothing is drawn
	 * while dragging, unlike the library, which shows a loading header that follows the pull.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - mDownY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && mMode.allowsStart() && isReadyForPullStart()) {
				refresh(true);
			} else if (-dy > slop && mMode.allowsEnd() && isReadyForPullEnd()) {
				refresh(false);
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private void refresh(boolean fromStart) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}
}

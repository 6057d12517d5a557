/*
 * Shows the current user's sent items as a two-column pull-to-refresh list, loaded page by page
 * from the Kongming service, and lets the user delete an item. onCreateView sets up the list and
 * adapter in initViews, then initSend asks for the first page through my. Each successful reply
 * goes to refreshComment, which replaces or extends the shared lists field, moves the minid cursor
 * and decides from the reply size whether more pages may be pulled. SendAdapter reads lists
 * directly and shows two items per row. A row's option layout opens a delete dialog, which calls
 * deleteSend, and on success refreshMy drops that item from lists and redraws.
 */
package com.fenvatra.kongming.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.bean.BaseBean;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.image.CircleImageView;
import com.fenvatra.kongming.image.UniversalImageLoader;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentSend extends Fragment implements View.OnClickListener {

	/**
	 * Taken from the inflater in onCreateView and used for toasts, dialogs and intents, so it is
	 * null until the view has been created.
	 */
	private Context context = null;
	private PullToRefreshListView send_listview = null;
	private SendAdapter adapter = null;
	/**
	 * Paging cursor: -1 means no page has been loaded, and -1 is also the id my sends for a first
	 * page or a full refresh; otherwise it holds the smallest min value seen in the replies.
	 */
	private int minid = -1;
	/**
	 * Shared by the request callbacks and SendAdapter. refreshComment may swap in a new list
	 * object on refresh, so the adapter reads this field on every call instead of keeping its own
	 * reference.
	 */
	private List<CatchLightBean> lists = new ArrayList<CatchLightBean>();
	/**
	 * Set when the last page reply held fewer than 6 items; while true, a pull from the bottom
	 * only shows a toast instead of making a request.
	 */
	private boolean isEnd = false;
	/**
	 * Page key passed to MobclickAgent in onResume and onPause so the time spent on this page is
	 * tracked.
	 */
	private final String mPageName = "FragmentSend";

	/**
	 * 自定义的view
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = inflater.getContext();
		View contextView = inflater.inflate(R.layout.fragment_send, container,
				false);

		// The request callback and refreshComment use send_listview and adapter, so the views must
		// be set up before the first request is made.
		this.initViews(contextView);
		this.initSend();
		return contextView;
	}

	/**
	 * Shows a loading toast, requests the page for the current cursor, then cancels the loading
	 * dialog; the list itself is filled later by the request callback.
	 */
	private void initSend() {
		Util.toastPopWindow(getActivity(), "正在加载");

		// minid is still -1 for a newly created fragment, so refreshComment treats this first
		// reply as a replacement rather than an append.
		this.my(this.minid);

		Util.cancelLoadingDialog();
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View contextView) {
		this.adapter = new SendAdapter(this.getActivity());
		this.send_listview = (PullToRefreshListView) contextView
				.findViewById(R.id.send_listview);
		// BOTH allows pull-down refresh and pull-up load more; refreshComment narrows this to
		// PULL_FROM_START once a short page shows that the end has been reached.
		this.send_listview.setMode(PullToRefreshBase.Mode.BOTH);
		this.send_listview.setAdapter(this.adapter);
		this.send_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		this.send_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Sending -1 makes refreshComment replace the whole list and reset minid
						// from the reply, instead of appending.
						my(-1);
					}

					/**
					 * 加载更多
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// No request is made in the else branch, so it must end the refresh
						// itself, or the pull indicator would keep spinning.
						if (!isEnd) {
							// Sends the current cursor, so refreshComment appends the reply to the
							// existing list and keeps minid at the smallest min seen.
							my(minid);
						} else {
							Util.toastPopWindow(getActivity(), "已经没有更多了");
							send_listview.onRefreshComplete();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so that each page start has a matching end.
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * id is the cursor the request was sent with and picks the path: -1 replaces the list, any
	 * other value appends. A parse exception shows code 503; a null parse result returns silently,
	 * leaving the list and cursor unchanged.
	 */
	private void refreshComment(String jsonStr, int id) {
		CatchLightBean.CatchLightListBean catchlightlist = null;
		try {
			catchlightlist = CatchLightBean.CatchLightListBean.parse(jsonStr);
			if (catchlightlist == null) {
				return;
			}
		} catch (Exception e) {
			Util.toastPopWindow(context, "网络请求到的数据异常,errcode(503)");
			return;
		}

		synchronized (lists) {
			// Example: a refresh (id -1) whose reply has min 80 makes that reply the whole list
			// and sets minid to 80. A load more with id 80 and reply min 60 appends and lowers
			// minid to 60; a reply min of 90 would leave it at 80.
			if (id == -1) {
				lists = catchlightlist.lists;
				minid = catchlightlist.min;
			} else {
				lists.addAll(catchlightlist.lists);
				// When no cursor exists yet, take the reply's min; otherwise the next check keeps
				// the smaller value, so the cursor only moves down.
				if (minid == -1) {
					minid = catchlightlist.min;
				}
				if (minid > catchlightlist.min) {
					minid = catchlightlist.min;
				}
			}

			synchronized (adapter) {
				// The adapter counts and pairs items from lists on each call, so this redraws the
				// rows with the replaced or extended data.
				adapter.notifyDataSetChanged();
			}

			send_listview.onRefreshComplete();
			// Decided only from this reply's size, not the total: a reply of 5 items sets isEnd
			// and allows only pull-down, while 6 or more turns pull-up back on.
			if (catchlightlist.lists.size() < 6) {
				isEnd = true;
				send_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				isEnd = false;
				send_listview.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	/**
	 * Sends id as the cursor and captures it for the callback, so refreshComment knows whether to
	 * replace or append. The request reads the user id and session id from SystemUtil.userinfo,
	 * which must already be filled in.
	 */
	private void my(final int id) {
		try {
			HttpManager.getKongmingService().my(new IDataEvent<String>() {
				@Override
				public void onProcessFinish(int what, String result) {
					// what 0 means the request succeeded. 1 and -1 are failures, shown as codes
					// 501 and 502. Other values are ignored. Each reply ends the pull.
					send_listview.onRefreshComplete();
					switch (what) {
					case 0:
						refreshComment(result, id);
						break;
					case 1:
						Util.toastPopWindow(context, "网络请求异常,errcode(501)");
						break;
					case -1:
						Util.toastPopWindow(context, "网络请求异常,errcode(502)");
						break;
					default:
						break;
					}
				}
			}, 2.21, SystemUtil.userinfo.userid,
					SystemUtil.userinfo.sessionid, id, "send");
		} catch (Exception e) {
			// If the call throws before any reply, the pull is ended here so the indicator does
			// not stay stuck, and code 504 is shown and logged.
			send_listview.onRefreshComplete();
			Util.toastPopWindow(context, "网络请求异常,errcode(504)");
			LogUtil.e("get send error", e.getMessage());
		}
	}

	/**
	 * Holds the two items shown in one list row; right is null on the last row when lists has an
	 * odd number of items.
	 */
	private class DoubleCatchLightBean {
		public CatchLightBean left = null;
		public CatchLightBean right = null;
	}

	public class SendAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		public SendAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Rows are the item count divided by two, rounded up: 5 items give 2 + 1 = 3 rows, and
			// an empty list gives 0 rows.
			return lists.size() / 2 + lists.size() % 2;
		}

		@Override
		public Object getItem(int position) {
			DoubleCatchLightBean bean = new DoubleCatchLightBean();
			// Row p shows indices 2p and 2p+1. With 5 items, row 2 takes index 4 on the left, and
			// since index 5 is at or past the size, right is null.
			int leftpos = position * 2;
			int rightpos = position * 2 + 1;
			bean.left = lists.get(leftpos);
			if (rightpos >= lists.size()) {
				bean.right = null;
			} else {
				bean.right = lists.get(rightpos);
			}
			return bean;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SendView sendview;
			// A new row is inflated and its children are looked up once, then kept in the view
			// tag; recycled rows reuse the holder, and all values and listeners below are set
			// again on each bind.
			if (convertView == null) {
				sendview = new SendView();
				convertView = mInflater.inflate(R.layout.tumi_item, null);
				sendview.cardview_left = (CardView) convertView
						.findViewById(R.id.cardview_left);
				sendview.cardview_right = (CardView) convertView
						.findViewById(R.id.cardview_right);
				sendview.left_imageview = (ImageView) convertView
						.findViewById(R.id.left_imageview);
				sendview.right_imageview = (ImageView) convertView
						.findViewById(R.id.right_imageview);
				sendview.tumi_left_layout = (RelativeLayout) convertView
						.findViewById(R.id.tumi_left_layout);
				sendview.tumi_right_layout = (RelativeLayout) convertView
						.findViewById(R.id.tumi_right_layout);
				sendview.catch_image_left = (CircleImageView) convertView
						.findViewById(R.id.catch_image_left);
				sendview.light_zan_number_left = (TextView) convertView
						.findViewById(R.id.light_zan_number_left);
				sendview.light_city_left = (TextView) convertView
						.findViewById(R.id.light_city_left);
				sendview.light_text_left = (TextView) convertView
						.findViewById(R.id.light_text_left);
				sendview.light_text_time_left = (TextView) convertView
						.findViewById(R.id.light_text_time_left);
				sendview.catch_comment_number_left = (TextView) convertView
						.findViewById(R.id.catch_comment_number_left);
				sendview.catch_image_right = (CircleImageView) convertView
						.findViewById(R.id.catch_image_right);
				sendview.light_zan_number_right = (TextView) convertView
						.findViewById(R.id.light_zan_number_right);
				sendview.light_city_right = (TextView) convertView
						.findViewById(R.id.light_city_right);
				sendview.light_text_right = (TextView) convertView
						.findViewById(R.id.light_text_right);
				sendview.light_text_time_right = (TextView) convertView
						.findViewById(R.id.light_text_time_right);
				sendview.catch_comment_number_right = (TextView) convertView
						.findViewById(R.id.catch_comment_number_right);
				sendview.tumi_left_option_layout = (RelativeLayout) convertView
						.findViewById(R.id.tumi_left_option_layout);
				sendview.tumi_right_option_layout = (RelativeLayout) convertView
						.findViewById(R.id.tumi_right_option_layout);
				sendview.light_text_line_left = (ProgressBar) convertView
						.findViewById(R.id.light_text_line_left);
				sendview.light_text_line_right = (ProgressBar) convertView
						.findViewById(R.id.light_text_line_right);
				convertView.setTag(sendview);
			} else {
				sendview = (SendView) convertView.getTag();
			}
			
			// Rebuilds the same pair as getItem. bean is final so that the click and dialog
			// listeners created below refer to this row's items.
			final DoubleCatchLightBean bean = new DoubleCatchLightBean();
			int leftpos = position * 2;
			int rightpos = position * 2 + 1;
			bean.left = lists.get(leftpos);
			if (rightpos >= lists.size()) {
				bean.right = null;
			} else {
				bean.right = lists.get(rightpos);
			}

			if (bean.left != null) {
				sendview.cardview_left.setVisibility(View.VISIBLE);
				// Every click listener below opens ActivityImageInfo with the item's imageid;
				// CLEAR_TOP reuses that activity if it is already in the back stack.
				sendview.cardview_left.setLongClickable(true);
				sendview.cardview_left
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.left.getImageid());
								startActivity(intent);
							}
						});
				sendview.tumi_left_option_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(context)
										.setTitle(
												getResources().getString(
														R.string.app_option))
										.setPositiveButton(
												getResources().getString(
														R.string.app_delete),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														// Deletion runs only after the positive button of
														// this dialog is pressed; the list is updated only
														// after the server reply comes back through
														// deleteSend.
														deleteSend(bean.left.getImageid());
													}
												}).show();
							}
						});
				// isHave true hides tumi_left_layout; both branches set visibility so that a
				// recycled row does not keep the state of the item it showed before.
				if (bean.left.isHave == true) {
					sendview.tumi_left_layout.setVisibility(View.GONE);
				} else {
					sendview.tumi_left_layout.setVisibility(View.VISIBLE);
				}
				// The new-comment badge is hidden at zero and otherwise shows the count as text.
				if (bean.left.getNewcomment() == 0) {
					sendview.catch_comment_number_left
							.setVisibility(View.GONE);
				} else {
					sendview.catch_comment_number_left
							.setVisibility(View.VISIBLE);
					sendview.catch_comment_number_left.setText(""
							+ bean.left.getNewcomment());
				}
				sendview.light_zan_number_left
						.setText("" + bean.left.getLike());
				// A null location is shown as the fixed placeholder text instead of an empty
				// field.
				if (bean.left.getLocation() == null){
					sendview.light_city_left.setText("火星");
				}else{
					sendview.light_city_left.setText(bean.left.getLocation());
				}
				// Hour and minute values joined with the unit and suffix strings from resources.
				String time = bean.left.getHour()
						+ getResources().getString(R.string.app_light_hour)
						+ bean.left.getMinute()
						+ getResources().getString(R.string.app_light_minute)
						+ getResources().getString(R.string.app_light_destory);
				sendview.light_text_time_left.setText(time);
				String message = bean.left.getMessage();
				// Messages longer than 16 characters are cut to 16 and given "...": a 20-character
				// message shows as 16 characters followed by "...".
				if (message.length() > 16) {
					message = message.substring(0, 16);
					message = message + "...";
				}
				sendview.light_text_left.setText(message);
				String imageUrl = bean.left.getImage();
				// Falls back to the original image address when no display image is set.
				if (imageUrl == null){
					imageUrl = bean.left.getOriginal();
				}
				sendview.catch_image_left.setTag(imageUrl);
				UniversalImageLoader.instance().displayImage(imageUrl, sendview.catch_image_left,
						new ImageLoadingListener() {

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}
						});

				sendview.catch_image_left
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.left.getImageid());
								startActivity(intent);
							}
						});

				// Bar fill comes from the item's hour through caculateWidth, capped at 100.
				sendview.light_text_line_left.setProgress(caculateWidth(bean.left.hour));
			}

			// INVISIBLE rather than GONE keeps the right card's space, so the left card stays in
			// the same place as in full rows. The else branch sets VISIBLE again because a
			// recycled row may have had its right card hidden.
			if (bean.right == null) {
				sendview.cardview_right.setVisibility(View.INVISIBLE);
			} else {
				sendview.cardview_right.setVisibility(View.VISIBLE);
				sendview.cardview_right.setLongClickable(true);
				sendview.cardview_right
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.right.getImageid());
								startActivity(intent);
							}
						});
				sendview.tumi_right_option_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new AlertDialog.Builder(context)
										.setTitle(
												getResources().getString(
														R.string.app_option))
										.setPositiveButton(
												getResources().getString(
														R.string.app_delete),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														deleteSend(bean.right.getImageid());
													}
												}).show();
							}
						});
				if (bean.right.isHave == true) {
					sendview.tumi_right_layout.setVisibility(View.GONE);
				} else {
					sendview.tumi_right_layout.setVisibility(View.VISIBLE);
				}
				if (bean.right.getNewcomment() == 0) {
					sendview.catch_comment_number_right
							.setVisibility(View.GONE);
				} else {
					sendview.catch_comment_number_right
							.setVisibility(View.VISIBLE);
					sendview.catch_comment_number_right
							.setText("" + bean.right.getNewcomment());
				}
				sendview.light_zan_number_right
						.setText("" + bean.right.getLike());
				if (bean.right.getLocation() == null){
					sendview.light_city_right.setText("火星");
				}else{
					sendview.light_city_right.setText(bean.right.getLocation());
				}
				String time = bean.right.getHour()
						+ getResources().getString(R.string.app_light_hour)
						+ bean.right.getMinute()
						+ getResources().getString(R.string.app_light_minute)
						+ getResources().getString(R.string.app_light_destory);
				sendview.light_text_time_right.setText(time);
				String message = bean.right.getMessage();
				if (message.length() > 16) {
					message = message.substring(0, 16);
					message = message + "...";
				}
				sendview.light_text_right.setText(message);
				String imageUrl = bean.right.getImage();
				if (imageUrl == null){
					imageUrl = bean.right.getOriginal();
				}
				sendview.catch_image_right.setTag(imageUrl);
				UniversalImageLoader.instance().displayImage(imageUrl, sendview.catch_image_right,
						new ImageLoadingListener() {

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}
						});

				sendview.catch_image_right
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.right.getImageid());
								startActivity(intent);
							}
						});

				sendview.light_text_line_right.setProgress(
						caculateWidth(bean.right.getHour()));
			}

			return convertView;
		}
	}

	/**
	 * Maps an hour count to a progress value: 0 gives 4, 10 gives 24, 47 gives 98, and 48 or more
	 * is capped at 100.
	 */
	public int caculateWidth(int hour) {
		return (hour >= 48 ? 100 : hour * 2 + 4);
	}

	/**
	 * View holder kept in each row's tag, with the child views of the left and right halves of one
	 * tumi_item row.
	 */
	public class SendView {
		public CardView cardview_left, cardview_right;
		public ImageView left_imageview, right_imageview;
		public RelativeLayout tumi_left_layout = null;
		public RelativeLayout tumi_right_layout = null;
		public CircleImageView catch_image_left, catch_image_right;
		public TextView catch_comment_number_left, catch_comment_number_right;
		public TextView light_zan_number_left, light_zan_number_right;
		public TextView light_city_left, light_city_right;
		public TextView light_text_time_left, light_text_time_right;
		public TextView light_text_left, light_text_right;
		public ProgressBar light_text_line_left, light_text_line_right;
		public RelativeLayout tumi_left_option_layout;
		public RelativeLayout tumi_right_option_layout;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Handles a successful delete reply. The body is only parsed to check that it is well formed:
	 * a parse exception shows code 513, and a null result returns without touching the list. After
	 * that, the first item with a matching imageid is removed, and only that one.
	 */
	private void refreshMy(int imageid, String jsonStr) {
		BaseBean bean = null;
		try {
			bean = BaseBean.parse(jsonStr);
			if (bean == null) {
				return;
			}
		} catch (Exception e) {
			Util.toastPopWindow(context, "网络请求到的数据异常,errcode(513)");
			return;
		}

		synchronized (lists) {
			Iterator<CatchLightBean> iter = lists.iterator();
			while (iter.hasNext()) {
				CatchLightBean bean_tmp = iter.next();
				if (bean_tmp.getImageid() == imageid) {
					iter.remove();
					break;
				}
			}
		}

		// Redraws the rows; because rows pair items by index, removing one item moves every later
		// item over by one cell.
		synchronized (adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called from a row's confirmation dialog with the item's imageid. A success reply goes to
	 * refreshMy; failures show code 511 or 512, and an exception thrown by the call shows 514. No
	 * pull is in progress, so no refresh needs to be ended here.
	 */
	private void deleteSend(final int imageid) {
		try {
			HttpManager.getKongmingService().deleteimage(new IDataEvent<String>() {
				@Override
				public void onProcessFinish(int what, String result) {
					switch (what) {
					case 0:
						refreshMy(imageid, result);
						break;
					case 1:
						Util.toastPopWindow(context, "网络请求异常,errcode(511)");
						break;
					case -1:
						Util.toastPopWindow(context, "网络请求异常,errcode(512)");
						break;
					default:
						break;
					}
				}
			}, 2.21, SystemUtil.userinfo.userid,
					SystemUtil.userinfo.sessionid, imageid);
		} catch (Exception e) {
			Util.toastPopWindow(context, "网络请求异常,errcode(514)");
			LogUtil.e("get send error", e.getMessage());
		}
	}
}

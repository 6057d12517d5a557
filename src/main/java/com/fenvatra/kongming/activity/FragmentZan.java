/*
 * Shows the current user's liked entries as a two-column pull-to-refresh list, and lets the user
 * remove a like, both through the HttpManager kongming service. When the view is created, a first
 * fetch is sent with id 0. Pulling down calls my(-1), which replaces the list, and pulling up
 * calls my(minid), which appends the next page. Every fetch result goes through refreshComment,
 * which updates the shared lists and minid, notifies ZanAdapter, and sets isEnd and the pull mode
 * from the page size. ZanAdapter draws lists two entries per row, and a card's option dialog calls
 * deleteLike, whose success path removes the entry in refreshMy.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

/**
 * FragmentZan.java : 点赞棋格
 */
public class FragmentZan extends Fragment implements OnClickListener {

	/**
	 * Set in onCreateView from the inflater and used for toasts, dialogs and intents. It is null
	 * until the view has been created.
	 */
	private  Context context  =  null;
	private PullToRefreshListView zan_listview = null;
	private ZanAdapter adapter = null;
	/**
	 * Paging value passed to my() on pull-up. The value -1 means no page has been received yet.
	 * refreshComment resets it on a pull-down and lowers it when a page is appended.
	 */
	private  int minid = -1;
	/**
	 * Key reported to MobclickAgent in both onResume and onPause, so each page start is paired
	 * with a page end under the same name.
	 */
	private final String mPageName = "FragmentZan";
	/**
	 * Flat backing list for ZanAdapter, where entries 2k and 2k+1 form row k. A pull-down replaces
	 * it, a pull-up appends to it, and refreshMy removes single entries.
	 */
	private List<CatchLightBean> lists = new ArrayList<CatchLightBean>();
	/**
	 * 加载是否结束
	 */
	private boolean isEnd = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		// Stored before anything else because the request callbacks use context for their toasts.
		// initViews must also run before initZan so that zan_listview and adapter exist when the
		// first result arrives.
		context = inflater.getContext();
		View v = inflater.inflate(R.layout.fragment_zan, container,
				false);
		initViews(v);
		//读取网络数据
		initZan();
		return v;
	}

	private void initZan(){
		// The loading dialog is cancelled right after the request is issued, not in the result
		// callback. Because id 0 is not -1, the result takes refreshComment's append branch onto
		// the empty lists, and minid leaves -1 there.
		Util.toastPopWindow(getActivity(), "正在加载");
		this.my(0);
		Util.cancelLoadingDialog();
	}
	
	private void initViews(View v) {
		adapter = new ZanAdapter(getActivity());
		this.zan_listview = (PullToRefreshListView)v.findViewById(R.id.zan_listview);
		// Both pull directions start enabled. refreshComment drops to PULL_FROM_START once a short
		// page shows that no older entries remain.
		this.zan_listview.setMode(Mode.BOTH);
		this.zan_listview.setAdapter(adapter);
		
		// Row clicks do nothing here. Clicks are handled by per-card listeners set in getView.
		this.zan_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
            } 
        });
        
		this.zan_listview.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// An id of -1 tells refreshComment to replace lists and minid, not append to them.
				FragmentZan.this.my(-1);
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// When isEnd is set, no request is made, so onRefreshComplete must be called here.
				// Otherwise the pull indicator would keep spinning.
				if(false == FragmentZan.this.isEnd){
					FragmentZan.this.my(FragmentZan.this.minid);
				}else{
					Util.toastPopWindow(FragmentZan.this.getActivity(), "已经没有更多了");
					FragmentZan.this.zan_listview.onRefreshComplete();
				}
			}
	     });
	}
	
	public FragmentZan(){
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	  * 刷新数据源
	  */
	private void refreshComment(String jsonStr , int id){
		// Called first so the indicator stops even when parsing throws or returns null. Both of
		// those cases return early and leave lists, minid, isEnd and the mode unchanged.
		this.zan_listview.onRefreshComplete();
		CatchLightBean.CatchLightListBean catchlightlist = null;
		try {
			catchlightlist = CatchLightBean.CatchLightListBean.parse(jsonStr);
			if(null == catchlightlist){
				return;
			}
		} catch (Exception e) {
			Util.toastPopWindow(context, "网络请求到的数据异常,errcode(503)");
			return ;
		}

		synchronized (lists) {
			// Pull-down path: the page becomes the whole list, and minid is taken straight from
			// it, even when it is larger than the previous value.
			if(-1 == id){
				lists =  catchlightlist.lists;
				minid = catchlightlist.min;
			}else{
				 lists.addAll(catchlightlist.lists);
				 // minid only moves down while appending. From -1 it takes the page min;
				 // afterwards a smaller min replaces it. For example, minid 40 with a page min of
				 // 30 becomes 30.
				 if(-1 == minid){
					 minid = catchlightlist.min; 
				 }
				 if(minid > catchlightlist.min){
					 minid = catchlightlist.min; 
				 }
			}
	
			// The adapter reads lists directly, so it must be notified after each replace or
			// append for the row count and rows to match.
			synchronized (adapter) {
				adapter.notifyDataSetChanged();	
			}
			this.zan_listview.onRefreshComplete();
			// A page shorter than 6 entries counts as the last one. isEnd stops further pull-up
			// requests, and the mode drops to pull-down only. For example, a page of 4 sets isEnd,
			// and a later page of 6 or more clears it and restores Mode.BOTH. A short pull-down
			// page also sets isEnd.
			if(catchlightlist.lists.size() < 6 ){
				this.isEnd = true;
				this.zan_listview.setMode(Mode.PULL_FROM_START);	
			}else{
				this.isEnd = false;
				this.zan_listview.setMode(Mode.BOTH);
			}

		}

	}
	
	/**
	 * 获取我点赞的列表
	 */
	private void my(final int id){
		// Sends the list request with id as its paging argument and "like" as the last argument.
		// The callback's what code picks the outcome: 0 hands the result and the same id to
		// refreshComment, -1 shows 502, 1 shows 501, and other codes do nothing. The refresh
		// indicator is stopped for every code, and in the catch block when the call itself throws
		// (504).
		try {
			HttpManager.getKongmingService().my(new IDataEvent<String>() {
				@Override public void onProcessFinish(int what, String result) {
					FragmentZan.this.zan_listview.onRefreshComplete();
					switch (what) {
		             case -1://解析失败
		            	 Util.toastPopWindow(context, "网络请求异常,errcode(502)");
		            	 break;
		             case 0://加载成功
		            	 FragmentZan.this.refreshComment(result , id);
	            		 break;
		             case 1://连接失败
			             Util.toastPopWindow(context, "网络请求异常,errcode(501)");
			             break;
		              default: break;
		           }
				}
			} , 2.21,SystemUtil.userinfo.userid, SystemUtil.userinfo.sessionid , id , "like");
				} catch (Exception e) {
			          this.zan_listview.onRefreshComplete();
			          Util.toastPopWindow(context, "网络请求异常,errcode(504)");
				      LogUtil.e("get send error", e.getMessage());
			     }
	}
	
	
	/**
	 * Pairs the two entries shown in one row. right is null when the row holds the last entry of
	 * an odd-length list.
	 */
	private class DoubleCatchLightBean{
		public CatchLightBean left = null;
		public CatchLightBean right = null;
	}
	
	/**
	 * Handles the deletelike response. Success means the result parses to a non-null BaseBean. A
	 * null result returns silently, and a parse exception shows 523. Only then is the first entry
	 * with a matching imageid removed, and the loop stops there, so any later duplicates stay.
	 * minid is not changed.
	 */
	private void refreshMy(int imageid , String jsonStr){
		try {
			if(null == BaseBean.parse(jsonStr)){
				return ;
			}
		} catch (Exception e) {
			Util.toastPopWindow(context, "网络请求到的数据异常,errcode(523)");
			return ;
		}
		
		
		synchronized (this.lists) {
			for (Iterator<CatchLightBean> iter = lists.iterator(); iter
					.hasNext();) {
				CatchLightBean bean = iter.next();
				if(bean.getImageid() == imageid){
					iter.remove();
					break;
				}
			}
		}
	
		synchronized (adapter) {
			adapter.notifyDataSetChanged();	
		}
	}
	
	/**
	 * 删除点赞
	 */
	private void deleteLike(final int imageid){
		try {
		// The callback maps what the same way as my(): 0 passes the same imageid to refreshMy, -1
		// shows 522, 1 shows 521, and a throwing call shows 524. Unlike my(), it does not touch
		// the refresh indicator.
		HttpManager.getKongmingService().deletelike(new IDataEvent<String>() {
			@Override public void onProcessFinish(int what, String result) {
				switch (what) {
	             case -1://解析失败
	            	 Util.toastPopWindow(context, "网络请求异常,errcode(522)");
	            	 break;
	             case 0://加载成功
	            	 FragmentZan.this.refreshMy(imageid , result);
	            	 break;
	             case 1://连接失败
		              Util.toastPopWindow(context, "网络请求异常,errcode(521)");
		             break;
	              default: break;
	           }
			}
		} , 2.21, SystemUtil.userinfo.userid,SystemUtil.userinfo.sessionid,imageid);
		} catch (Exception e) {
			Util.toastPopWindow(context, "网络请求异常,errcode(524)");
		     LogUtil.e("get send error", e.getMessage());
		}
	}

	/**
	 * 百分比
	 * @param hour
	 * @return
	 */
	public  int caculateWidth(int hour){
		// Progress value for a number of hours: 4 + 2 × hour, with 100 returned from 48 on. For
		// example, hour 10 gives 24, hour 47 gives 98, and hour 48 gives 100. There is no lower
		// clamp, so hour -2 gives 0.
		if(hour >= 48){
			return 100;
		}
		return 4 + hour * 2;
	}
	
	 /**
	  * View holder for one row's left and right cards. It is built once per inflated row and kept
	  * as the row view's tag, so recycled rows skip the findViewById lookups.
	  */
	 public   class ZanView { 
		    public CardView cardview_left = null;
		    public RelativeLayout  tumi_left_layout = null;
		    public RelativeLayout  tumi_right_layout = null;
		    public CardView cardview_right = null;
            public ImageView left_imageview = null;
            public ImageView right_imageview = null;
            public CircleImageView catch_image_left = null;
            public CircleImageView catch_image_right = null;
            public Button zan_button_left = null;
            public TextView light_zan_number_left = null;
            public TextView light_city_left = null;
            public TextView light_text_left = null;
            public TextView light_text_time_left = null;
            public TextView catch_comment_number_left = null;
            
            public Button zan_button_right = null;
            public TextView light_zan_number_right = null;
            public TextView light_city_right = null;
            public TextView light_text_right = null;
            public TextView light_text_time_right = null;
            public TextView catch_comment_number_right = null;
            public RelativeLayout tumi_left_option_layout = null;
            public RelativeLayout tumi_right_option_layout = null;
            //进度条
            public ProgressBar light_text_line_left = null;
            public ProgressBar light_text_line_right = null;
     }
	 
	 /**
	  * Reads FragmentZan.lists on every call and keeps no copy. Any change to lists must therefore
	  * be followed by notifyDataSetChanged before the list view asks for rows again.
	  */
	 public class ZanAdapter extends BaseAdapter {
			private LayoutInflater mInflater = null;


			public ZanAdapter(Context context) {
				mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				// The row count is half the entries rounded up. For example, 5 entries give 2 + 1
				// = 3 rows, and 4 entries give 2 rows.
				return FragmentZan.this.lists.size()/2 + FragmentZan.this.lists.size()%2;
			}

			@Override
			public Object getItem(int position) {
				DoubleCatchLightBean bean = new  DoubleCatchLightBean();
				// Row p uses entries 2p and 2p+1. For example, row 2 uses entries 4 and 5, and the
				// right side is null when 2p+1 is past the end. getView builds the same pair
				// itself and does not call this method.
				int leftpos = position * 2;
				int rightpos = position * 2 + 1;
				bean.left =  FragmentZan.this.lists.get(leftpos);
				if(rightpos >= FragmentZan.this.lists.size()){
					bean.right = null;
				}else{
					bean.right = FragmentZan.this.lists.get(rightpos);
				}
				return bean;
			}

			@Override
			public long getItemId(int position) {
				// Every row reports id 0, so rows are never identified by id.
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ZanView zanview = null;
				// Inflation and the view lookups happen only for new rows. A recycled convertView
				// gets its ZanView back from the tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.tumi_item, null);
						zanview = new ZanView(); 
						zanview.cardview_left = (CardView)convertView.findViewById(R.id.cardview_left);
						zanview.cardview_right = (CardView)convertView.findViewById(R.id.cardview_right);
						zanview.left_imageview = (ImageView)convertView.findViewById(R.id.left_imageview);
						zanview.right_imageview = (ImageView)convertView.findViewById(R.id.right_imageview);
						zanview.tumi_left_layout = (RelativeLayout)convertView.findViewById(R.id.tumi_left_layout);
						zanview.tumi_right_layout = (RelativeLayout)convertView.findViewById(R.id.tumi_right_layout);
						zanview.catch_image_left = (CircleImageView)convertView.findViewById(R.id.catch_image_left);
						zanview.zan_button_left = (Button)convertView.findViewById(R.id.zan_button_left);
						zanview.light_zan_number_left = (TextView)convertView.findViewById(R.id.light_zan_number_left);
			            zanview.light_city_left = (TextView)convertView.findViewById(R.id.light_city_left);
			            zanview.light_text_left = (TextView)convertView.findViewById(R.id.light_text_left);
						zanview.light_text_time_left = (TextView)convertView.findViewById(R.id.light_text_time_left);
						zanview.catch_comment_number_left = (TextView)convertView.findViewById(R.id.catch_comment_number_left);
						
						zanview.catch_image_right = (CircleImageView)convertView.findViewById(R.id.catch_image_right);
						zanview.zan_button_right = (Button)convertView.findViewById(R.id.zan_button_right);
						zanview.light_zan_number_right = (TextView)convertView.findViewById(R.id.light_zan_number_right);
					    zanview.light_city_right = (TextView)convertView.findViewById(R.id.light_city_right);
					    zanview.light_text_right = (TextView)convertView.findViewById(R.id.light_text_right);
						zanview.light_text_time_right = (TextView)convertView.findViewById(R.id.light_text_time_right);
						zanview.catch_comment_number_right = (TextView)convertView.findViewById(R.id.catch_comment_number_right);
						
						zanview.tumi_left_option_layout = (RelativeLayout)convertView.findViewById(R.id.tumi_left_option_layout);
						zanview.tumi_right_option_layout = (RelativeLayout)convertView.findViewById(R.id.tumi_right_option_layout);
					    zanview.light_text_line_left = (ProgressBar)convertView.findViewById(R.id.light_text_line_left);
					    zanview.light_text_line_right = (ProgressBar)convertView.findViewById(R.id.light_text_line_right);
						convertView.setTag(zanview);
				} else {
					zanview = (ZanView) convertView.getTag();
				}
				
				// Declared final so the listeners below act on the entries bound in this call.
				// Because rows are recycled, every listener is set again on each bind, replacing
				// the one left by the previous entry.
				final DoubleCatchLightBean bean = new  DoubleCatchLightBean();
				int leftpos = position * 2;
				int rightpos = position * 2 + 1;
				bean.left =  FragmentZan.this.lists.get(leftpos);
				if(rightpos >= FragmentZan.this.lists.size()){
					bean.right = null;
				}else{
					bean.right = FragmentZan.this.lists.get(rightpos);
				}
				
				if(bean.left != null){
					zanview.cardview_left.setVisibility(View.VISIBLE);
					zanview.cardview_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(bean.left.isHave){
								Intent intent = new Intent(context,ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.left.getImageid());
								FragmentZan.this.startActivity(intent);
							}
						}
					});
					// The overlay is shown only when isHave is false. The same flag gates the card
					// and image clicks that open ActivityImageInfo with the imageid.
					if(bean.left.isHave){
						zanview.tumi_left_layout.setVisibility(View.GONE);
					}else{
						zanview.tumi_left_layout.setVisibility(View.VISIBLE);	
					}
					
					// Opens a dialog whose only button sends deleteLike for this entry's imageid.
					// The card stays until the response reaches refreshMy and the entry is removed
					// from lists.
					zanview.tumi_left_option_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(FragmentZan.this.context)
			                .setTitle(getResources().getString(R.string.app_option))
			                .setPositiveButton(getResources().getString(R.string.app_dislike), new DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int whichButton) {
			                    	   FragmentZan.this.deleteLike(bean.left.getImageid());
			                      }
			                })
			                .show();
						}
					});
					
					// The new-comment badge is hidden at zero and otherwise shows the count.
					if(bean.left.getNewcomment() == 0){
						zanview.catch_comment_number_left.setVisibility(View.GONE);
					}else{
					    zanview.catch_comment_number_left.setVisibility(View.VISIBLE);
					    zanview.catch_comment_number_left.setText("" + bean.left.getNewcomment());
					}
					zanview.light_zan_number_left.setText("" + bean.left.getLike());
					// Shows a fixed fallback place name when the entry has no location.
					if(null == bean.left.getLocation()){
						zanview.light_city_left.setText("火星");	
					}else{
						zanview.light_city_left.setText(bean.left.getLocation());
					}
					
					// Builds the time text from the hour, the hour unit, the minute, the minute
					// unit and then the app_light_destory string.
					String time = "" + bean.left.getHour() + getResources().getString(R.string.app_light_hour) + bean.left.getMinute()
							+ getResources().getString(R.string.app_light_minute) + getResources().getString(R.string.app_light_destory);
					zanview.light_text_time_left.setText(time);
					// 超过16个字符时截断
					String lightText = bean.left.getMessage();
					// For example, a 20-character message shows its first 16 characters followed
					// by "...". A message of exactly 16 characters is left as it is.
					if(lightText.length() > 16){
						lightText = lightText.substring(0, 16) + "...";
					}
					zanview.light_text_left.setText(lightText);
					// The original image URL is used when the entry has no image URL.
					String imageUrl = bean.left.getImage();
					if(null == imageUrl){
						imageUrl = bean.left.getOriginal();
					}
					
					// The tag records which URL was requested for this image view.
					zanview.catch_image_left.setTag(imageUrl);
					// All listener callbacks are empty, so the loader alone decides what the view
					// shows while loading and on failure.
					UniversalImageLoader.instance().displayImage(imageUrl, zanview.catch_image_left,new ImageLoadingListener(){

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}
					});
					
					zanview.catch_image_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(bean.left.isHave){
								Intent intent = new Intent(context,ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.left.getImageid());
								FragmentZan.this.startActivity(intent);
							}
						}
					});
					
					// The bar's progress comes from the raw hour field through caculateWidth. For
					// example, 3 hours gives 10.
					zanview.light_text_line_left.setProgress(caculateWidth(bean.left.hour));
				}
				// INVISIBLE, unlike GONE, keeps the empty right card's space in the row. It also
				// hides a right card left over from a recycled row.
				if(bean.right == null){
					zanview.cardview_right.setVisibility(View.INVISIBLE);
				}else{
					// The right card is bound exactly like the left one, except that it reads
					// bean.right and uses the right-hand views.
					zanview.cardview_right.setVisibility(View.VISIBLE);
					zanview.cardview_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(bean.right.isHave){
								Intent intent = new Intent(context,ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.right.getImageid());
								FragmentZan.this.startActivity(intent);
							}
						}
					});
					if(bean.right.isHave){
						zanview.tumi_right_layout.setVisibility(View.GONE);
					}else{
						zanview.tumi_right_layout.setVisibility(View.VISIBLE);	
					}
					
					zanview.tumi_right_option_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(FragmentZan.this.context)
			                .setTitle(getResources().getString(R.string.app_option))
			                .setPositiveButton(getResources().getString(R.string.app_dislike), new DialogInterface.OnClickListener() {
			                     public void onClick(DialogInterface dialog, int whichButton) {
			                    	   FragmentZan.this.deleteLike(bean.right.getImageid());
			                      }
			                })
			                .show();
						}
					});
					if(bean.right.getNewcomment() == 0){
						zanview.catch_comment_number_right.setVisibility(View.GONE);
					}else{
					    zanview.catch_comment_number_right.setVisibility(View.VISIBLE);
					    zanview.catch_comment_number_right.setText("" + bean.right.getNewcomment());
					}
					zanview.light_zan_number_right.setText("" + bean.right.getLike());
					if(null == bean.right.getLocation()){
						zanview.light_city_right.setText("火星");	
					}else{
						zanview.light_city_right.setText(bean.right.getLocation());
					}
					
					String time = "" + bean.right.getHour() + getResources().getString(R.string.app_light_hour) + bean.right.getMinute()
							+ getResources().getString(R.string.app_light_minute) + getResources().getString(R.string.app_light_destory);
					zanview.light_text_time_right.setText(time);
					// 超过16个字符时截断
					String lightText = bean.right.getMessage();
					// The same 16-character cut as on the left: longer messages keep 16 characters
					// plus "...".
					if(lightText.length() > 16){
						lightText = lightText.substring(0, 16) + "...";
					}
					zanview.light_text_right.setText(lightText);
					String imageUrl = bean.right.getImage();
					if(null == imageUrl){
						imageUrl = bean.right.getOriginal();
					}
					
					zanview.catch_image_right.setTag(imageUrl);
					UniversalImageLoader.instance().displayImage(imageUrl, zanview.catch_image_right,new ImageLoadingListener(){

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}
					});
					
					zanview.catch_image_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(bean.right.isHave){
								Intent intent = new Intent(context,ActivityImageInfo.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("imageid", bean.right.getImageid());
								FragmentZan.this.startActivity(intent);
							}
						}
					});
					
					// The right bar uses the same hour-to-progress mapping as the left: 48 or more
					// hours fill it completely.
					zanview.light_text_line_right.setProgress(caculateWidth(bean.right.hour));
				}
				return convertView;
			}
	 }
}

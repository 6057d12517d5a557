/*
 * Shows a paged image ranking in a pull-to-refresh list with 24h and 96h tabs. chooseRank
 * highlights a tab, empties the imageRankBean shared with the adapter, resets page to 1 and calls
 * loadRankInfo. Each successful reply is parsed by refreshList and appended, then page advances.
 * Pull-down restarts the current tab, pull-up fetches the next page, and tapping a row opens that
 * image's details.
 */
package com.fenvatra.kongming.rank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvatra.kongming.R;
import com.fenvatra.kongming.activity.ActivityImageInfo;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.rank.adapter.HotRankAdapter;
import com.fenvatra.kongming.rank.model.ImageRankBean;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;

public class ContentRankActivity extends Activity{
	private PullToRefreshListView listView = null;
	private HotRankAdapter hotRankAdapter = null;
	/**
	 * The adapter holds this same instance, so rows change by editing its rank list in place,
	 * never by replacing the object.
	 */
	private ImageRankBean imageRankBean = new ImageRankBean();
	private ImageRankBean tempRankBean = null;
	/**
	 * Next page to request; starts at 1 and advances only after a reply parses into a non-null
	 * bean.
	 */
	private int page = 1;
	/**
	 * Selected tab, set by chooseRank and read by the pull gestures and by the reply check that
	 * drops other tabs' pages.
	 */
	private String typeTemp = "24h";
	private TextView rankOne = null;
	private TextView rankTwo = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content_activity);
		init();
	}
	
	
	private void init()
	{
		listView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		// Both gestures are enabled: pull-down maps to a restart and pull-up to the next page
		// below.
		listView.setMode(Mode.BOTH);
		hotRankAdapter = new HotRankAdapter(this,imageRankBean);		
		listView.setAdapter(hotRankAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent= new Intent(ContentRankActivity.this, ActivityImageInfo.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// the list header takes position 0
				intent.putExtra("imageid", imageRankBean.getRanks().get(position-1).getImageid());
				startActivity(intent);	
			}
		});
		
		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				chooseRank(typeTemp);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadRankInfo(typeTemp);
			}
			
		});
		
		
		rankOne = (TextView) findViewById(R.id.rank_one);
		rankOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseRank("24h");
				
			}
		});
		
		rankTwo = (TextView) findViewById(R.id.rank_two);
		rankTwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseRank("96h");
			}
		});
		
		chooseRank("24h");
	}
	
	
	private void chooseRank(String type)
	{
		// Set before loading so that this request's reply passes the type.equals(typeTemp) check.
		this.typeTemp = type;
		if(type.equals("24h"))
		{
			rankOne.setBackgroundColor(this.getResources().getColor(R.color.sex_choose_color));
			rankTwo.setTextColor(Color.BLUE);
			rankOne.setTextColor(Color.WHITE);
			rankTwo.setBackgroundColor(this.getResources().getColor(R.color.sex_unchoose_color));
		}
		else if(type.equals("96h"))
		{
			rankOne.setBackgroundColor(this.getResources().getColor(R.color.sex_unchoose_color));
			rankOne.setTextColor(Color.BLUE);
			rankTwo.setTextColor(Color.WHITE);
			rankTwo.setBackgroundColor(this.getResources().getColor(R.color.sex_choose_color));
		}
		// Clearing before the request keeps the old tab's rows from mixing with the new ones, and
		// the notify empties the list at once.
		imageRankBean.getRanks().clear();
		hotRankAdapter.notifyDataSetChanged();
		this.page = 1;
		loadRankInfo(type);
	}
	
	
	private void loadRankInfo(final String type)
	{
		try{		
			// page is read when the call is built. After the first parsed reply it is 2, so a
			// pull-up asks for page 2, and if that reply fails page stays 2 for the next pull.
			HttpManager.getKongmingService().getRank(new IDataEvent<String>(){

							@Override
							public void onProcessFinish(int what,
									String data) {
								// 0 means success. 1 and -1 show different error codes, and any
								// other value is ignored. Each reply ends the pull; a page for a
								// tab that is no longer selected is dropped.
								listView.onRefreshComplete();
								switch(what){
								case 0:
									if(type.equals(typeTemp)) refreshList(data);
									break;
								case 1:
									Util.toastPopWindow(ContentRankActivity.this, "网络请求异常,errcode(91001)");
									break;
								case -1:
									Util.toastPopWindow(ContentRankActivity.this, "网络请求异常,errcode(91002)");
									break;
								}
							}	
		
					},2.21,"image",type,page);
		}catch (Exception e) {
			// An exception while building the request ends the pull at once and shows a third
			// error code.
			listView.onRefreshComplete();
			Util.toastPopWindow(ContentRankActivity.this, "网络请求异常,errcode(91003)");
			LogUtil.e("rank error", e.getMessage());
		}
	}
	
	
	private void refreshList(String data){
		Gson gson = new Gson();
		// A null result from Gson leaves both the list and page unchanged.
		tempRankBean = gson.fromJson(data, ImageRankBean.class);
		if(tempRankBean!=null)
		{
			imageRankBean.getRanks().addAll(tempRankBean.getRanks());
			hotRankAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			page += 1;
		}
	}
	
	
	public void back(View view){
		// Closes the screen; the View argument is not used.
		finish();
	}
}

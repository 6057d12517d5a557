/*
 * Shows a paged user ranking in a pull-to-refresh list with two tabs. chooseRank highlights the
 * chosen tab, empties the userRankBean shared with the adapter, resets page to 1 and requests a
 * page. refreshList appends each parsed reply and advances page. A pull gesture calls
 * chooseRank(0), which reselects the first tab and reloads from page 1.
 */
package com.fenvatra.kongming.rank;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.rank.adapter.UserRankAdapter;
import com.fenvatra.kongming.rank.model.UserRankBean;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;

public class UserRankActivity extends Activity{
	private PullToRefreshListView listView = null;
	private UserRankAdapter userRankAdapter = null;
	/**
	 * The adapter holds this same instance, so rows change by editing its rank list in place.
	 */
	private UserRankBean userRankBean = new UserRankBean();
	private UserRankBean tempRankBean = null;
	private TextView rankOne = null;
	private TextView rankTwo = null;
	/**
	 * Advances only after a reply parses into a non-null bean.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_rank);
		init();
	}
	
	
	private void init()
	{
		listView = (PullToRefreshListView) findViewById(R.id.hot_listview);
		userRankAdapter = new UserRankAdapter(this,userRankBean);		
		listView.setAdapter(userRankAdapter);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// A pull always returns to the first tab, whichever tab was selected.
				chooseRank(0);
			}	
		});
		this.rankOne = (TextView) findViewById(R.id.rank_one);
		rankOne.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseRank(0);
			}
		});
		
		this.rankTwo = (TextView) findViewById(R.id.rank_two);
		rankTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseRank(1);
			}
		});
		chooseRank(0);
	}
	
	
	private void chooseRank(int type)
	{
		// Only 0 and 1 change the highlight; any other value still clears the list and reloads.
		if(type==0)
		{
			rankOne.setBackgroundColor(this.getResources().getColor(R.color.sex_choose_color));
			rankTwo.setTextColor(Color.BLUE);
			rankOne.setTextColor(Color.WHITE);
			rankTwo.setBackgroundColor(this.getResources().getColor(R.color.sex_unchoose_color));
		}
		else if(type==1){
			rankOne.setBackgroundColor(this.getResources().getColor(R.color.sex_unchoose_color));
			rankOne.setTextColor(Color.BLUE);
			rankTwo.setTextColor(Color.WHITE);
			rankTwo.setBackgroundColor(this.getResources().getColor(R.color.sex_choose_color));
		}
		
		
		// The list is emptied and the adapter notified before the request, so the old rows vanish
		// right away.
		userRankBean.getRanks().clear();
		userRankAdapter.notifyDataSetChanged();
		this.page = 1;
		loadRankInfo();
	}
	
	
	private void loadRankInfo()
	{
		try{		
			// The current page, which is 1 after chooseRank, is read when the call is built and
			// sent with the request.
			HttpManager.getKongmingService().getRank(new IDataEvent<String>(){

							@Override
							public void onProcessFinish(int what,
									String data) {
								// 0 means success. 1 and -1 show different error codes, and any
								// other value is ignored. Each reply ends the pull.
								listView.onRefreshComplete();
								switch(what){
								case 0:
									refreshList(data);
									break;
								case 1:
									Util.toastPopWindow(UserRankActivity.this, "网络请求异常,errcode(91001)");
									break;
								case -1:
									Util.toastPopWindow(UserRankActivity.this, "网络请求异常,errcode(91002)");
									break;
								}
							}	
		
					},2.21,"user","24h",page);
		}catch (Exception e) {
			// An exception while building the request ends the pull at once and shows a third
			// error code.
			listView.onRefreshComplete();
			Util.toastPopWindow(UserRankActivity.this, "网络请求异常,errcode(91003)");
			LogUtil.e("jubao error", e.getMessage());
		}
	}
	
	
	private void refreshList(String data){
		Gson gson = new Gson();
		// A null result from Gson leaves both the list and page unchanged.
		tempRankBean = gson.fromJson(data, UserRankBean.class);
		if(tempRankBean!=null)
		{
			userRankBean.getRanks().addAll(tempRankBean.getRanks());
			userRankAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			page += 1;
		}
	}

	
	public void back(View view){
		// Closes the screen; the View argument is not used.
		finish();
	}
}

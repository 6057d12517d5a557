/*
 * Shows the user's own pages as two tabs: a ViewPager holds FragmentSend at index 0 and
 * FragmentZan at index 1. Each tab header has a line image and a black image, and chooseTab flips
 * which one shows. Tapping a header calls chooseTab and moves the pager, and swiping calls
 * chooseTab through onPageSelected, so both paths keep the header in step with the page.
 */
package com.fenvatra.kongming.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvatra.kongming.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 Activity界面
 *
 */
public class MyActivity extends FragmentActivity implements 
ViewPager.OnPageChangeListener,View.OnClickListener{


	private RelativeLayout my_tumi_layout=null;
	private RelativeLayout my_focus_layout=null;
	
	private ImageView my_tumi_line=null;
	private ImageView my_tumi_black=null;
	private ImageView my_focus_line=null;
	private ImageView my_focus_black=null;
	
	private ViewPager mViewPager;
	
	/**
	 * List order sets the page index used by chooseTab and onClick: index 0 is FragmentSend and
	 * index 1 is FragmentZan.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	
	private final String mPageName = "MyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mViewPager=(ViewPager) this.findViewById(R.id.viewPager);
		
		my_tumi_layout=(RelativeLayout) this.findViewById(R.id.my_tumi_layout);
		my_tumi_layout.setOnClickListener(this);
		my_focus_layout=(RelativeLayout) this.findViewById(R.id.my_focus_layout);
		my_focus_layout.setOnClickListener(this);
		
		my_tumi_line=(ImageView) this.findViewById(R.id.my_tumi_line);
		my_tumi_black=(ImageView) this.findViewById(R.id.my_tumi_black);
		my_focus_line=(ImageView) this.findViewById(R.id.my_focus_line);
		my_focus_black=(ImageView) this.findViewById(R.id.my_focus_black);

		
		Fragment frgmentsend = new FragmentSend();
		Fragment frgmentzan = new FragmentZan();
		
		mFragmentList.add(frgmentsend);
		mFragmentList.add(frgmentzan);
        
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),  
                mFragmentList));  
        // chooseTab is not called here, so the first header state comes from the layout file.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * 选择切换状态
	 * @param index 选中的序号（0或1）
	 */
	private void chooseTab(int index)
	{
		// The selected tab shows its line and hides its black image, and the other tab does the
		// reverse; for example index 1 shows my_focus_line and my_tumi_black. Any index other than
		// 0 or 1 changes nothing.
		if(index==0)
		{
			my_tumi_line.setVisibility(View.VISIBLE);
			my_focus_line.setVisibility(View.GONE);
			
			my_tumi_black.setVisibility(View.GONE);
			my_focus_black.setVisibility(View.VISIBLE);
		}
		else if(index==1)
		{
			my_tumi_line.setVisibility(View.GONE);
			my_focus_line.setVisibility(View.VISIBLE);
			
			my_tumi_black.setVisibility(View.VISIBLE);
			my_focus_black.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();  
	    MobclickAgent.onPageStart(mPageName); 
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName); 
	    MobclickAgent.onPause(this);
	}
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		// The position comes from the pager itself, and chooseTab keeps the header in step after a
		// swipe.
		mViewPager.setCurrentItem(position);
		chooseTab(position);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.my_tumi_layout:
			// When the page changes, ViewPager calls onPageSelected, which repeats chooseTab with
			// the same index and gives the same result.
			chooseTab(0);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.my_focus_layout:
			chooseTab(1);
			mViewPager.setCurrentItem(1);
			break;
		}
		
	}
	public void back(View v)
	{
		finish();
	}
	
	/**
	 * Fragment适配辅助类
	 */
	public static class TabPagerAdapter extends FragmentStatePagerAdapter {  
	    /**
	     * Keeps the list passed in, so getItem returns the same Fragment instances and getCount is
	     * 2 here. FragmentStatePagerAdapter may destroy pages that are off screen and restore
	     * their saved state later.
	     */
	    private List<Fragment> list;  
	  
	    public TabPagerAdapter(FragmentManager fm, List<Fragment> list) {  
	        super(fm);  
	        this.list = list;  
	    }  
	  
	    @Override  
	    public Fragment getItem(int position) {  
	        return list.get(position);  
	    }  
	  
	    @Override  
	    public int getCount() {  
	        return list.size();  
	    }  
	  
	}  

}

/*
 * Shows one image full screen with a loading spinner over it, and lets the user save that image as
 * a PNG. onCreate reads the "image" extra and parses it into imagebean. initView starts the
 * spinner and has UniversalImageLoader fetch the bean's original URL into the ShowImageView. Each
 * of the complete, failed and cancelled callbacks stops the spinner and clears isLoad; a completed
 * load also keeps its bitmap in original. The first useful layout pass gives the view the screen
 * size minus the status bar, and saveImage reads the shared fields to choose what to write.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.image.ImageSaveAndLoad;
import com.fenvatra.kongming.image.ShowImageView;
import com.fenvatra.kongming.image.UniversalImageLoader;
import com.fenvatra.kongming.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 浏览图片
 *
 */
public class ImageShowActivity extends Activity implements View.OnClickListener{

	//屏幕
    private int window_width,window_height;
    /**
     * Stays 0 until onGlobalLayout measures the top of the visible frame, so it also marks whether
     * the screen size has been passed to dragImageView yet.
     */
    private int state_height;// 状态栏的高度
    private ViewTreeObserver viewTreeObserver;
	
	private ShowImageView dragImageView;
	private ImageView loading_imageview=null;
	private Button save_button=null;
	
	private Bitmap image=null;
	/**
	 * Set only by onLoadingComplete here; saveImage prefers it over image.
	 */
	private  Bitmap original=null;
	/**
	 * 是否在加载图片
	 */
	private boolean isLoad=true;
	
	private CatchLightBean imagebean=null;
	private final String mPageName = "ImageShowActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_imageshow);
		
		Intent intent =this.getIntent();
		if(intent==null)
		{
			Util.toastPopWindow(ImageShowActivity.this,getResources().getString(R.string.app_bundle_error));
			this.finish();
		}
		
		// The "image" extra must hold text that CatchLightBean.parse accepts; a missing or empty
		// string shows the bundle error toast and calls finish.
		String str=intent.getExtras().getString("image");
		if(str==null||str.length()==0)
		{
			Util.toastPopWindow(ImageShowActivity.this,getResources().getString(R.string.app_bundle_error));
			this.finish();
		}
		imagebean=CatchLightBean.parse(str);
		
		initView();
		
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		loading_imageview=(ImageView) this.findViewById(R.id.loading_imageview);
		// Runs until one of the loader callbacks clears it and hides the view.
		Animation myAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.loading_animation);
		loading_imageview.startAnimation(myAnimation);
		
		save_button=(Button)this.findViewById(R.id.save_button);
		save_button.setOnClickListener(this);
		
		dragImageView=(ShowImageView) findViewById(R.id.myImageView);
		dragImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		WindowManager wm = this.getWindowManager();
		// Full display size in pixels; onGlobalLayout later takes the status bar height off the
		// height.
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		
		// Cached on disk and in memory; RGB_565 uses 2 bytes per pixel instead of the 4 of
		// ARGB_8888, so a 1080x1920 image takes about 4 MB rather than 8 MB.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Loads imagebean.getOriginal() asynchronously, so saveImage can run before original is
		// set and must check isLoad.
		UniversalImageLoader.instance().displayImage(imagebean.getOriginal(), dragImageView, options, 
				new ImageLoadingListener(){
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Util.toastPopWindow(ImageShowActivity.this, "图片加载已被取消");
						loading_imageview.clearAnimation();
						loading_imageview.setVisibility(View.GONE);
						isLoad=false;
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Kept so saveImage writes the decoded bitmap that was loaded.
						original=loadedImage;
						dragImageView.setImageBitmap(original);
						loading_imageview.clearAnimation();
						loading_imageview.setVisibility(View.GONE);
						isLoad=false;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Util.toastPopWindow(ImageShowActivity.this,"图片加载失败");
						loading_imageview.clearAnimation();
						loading_imageview.setVisibility(View.GONE);
						isLoad=false;
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
				});
		dragImageView.setmActivity(this);
		
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Global layout fires on every layout pass, so this guard does the measuring once;
				// if frame.top is 0 it repeats on later passes. Example: height 1920 with a 75 px
				// status bar gives setScreen_H(1845).
				if (state_height == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					dragImageView.setScreen_H(window_height - state_height);
					dragImageView.setScreen_W(window_width);
				}
	
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send, menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	   case android.R.id.home:
		   finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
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
	/**
	 * 保存图片
	 */
	public  void saveImage()
	{
		// Tries original first, then image; a file named imageid + ".png" counts as saved when
		// saveBitmap returns non-null.
		if(original!=null)
		{
			Util.toastPopWindow(this.getApplicationContext(),
					ImageSaveAndLoad.saveBitmap(original, imagebean.getImageid()+".png") != null ? "图片保存成功" : "图片保存失败");
		}
		else if(image!=null)
		{
			Util.toastPopWindow(this.getApplicationContext(),
					ImageSaveAndLoad.saveBitmap(image, imagebean.getImageid()+".png") != null ? "图片保存成功" : "图片保存失败");
		}
		else
		{
			// With no bitmap, isLoad tells a load still in progress apart from one that ended
			// without an image.
			if(isLoad)
			{
				Util.toastPopWindow(this.getApplicationContext(), "图片正在加载中");
			}
			else
			{
				Util.toastPopWindow(this.getApplicationContext(), "图片保存失败");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.save_button:
			saveImage();
			break;
		}
		
	}
	/**
	 * Closes this screen; it takes a View so it has the signature of a click handler.
	 */
	public void back(View v)
	{
		finish();
	}
	
}

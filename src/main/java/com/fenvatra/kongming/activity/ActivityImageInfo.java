/*
 * Loads one photo's details from the server by the id passed in the intent, fills the labels and
 * lets the user like it once. onCreate reads the "imageid" extra and calls imageinfo, whose
 * callback hands the reply body to showImage, which parses it and keeps it in imagebean. Both
 * click handlers do nothing until imagebean is set, so liking or opening the full view needs a
 * successful load first. A like reply goes through likeSuccess, which updates imagebean and the
 * shown count in place instead of loading the photo again.
 */
package com.fenvatra.kongming.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatra.kongming.R;
import com.fenvatra.kongming.api.HttpManager;
import com.fenvatra.kongming.bean.BaseBean;
import com.fenvatra.kongming.bean.CatchLightBean;
import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.image.UniversalImageLoader;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.util.LogUtil;
import com.fenvatra.kongming.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 图片详情: the photo named by the "imageid" extra, as the server holds it.
 */
public class ActivityImageInfo extends Activity implements View.OnClickListener {

	private ImageView info_imageview = null;
	private TextView info_message = null;
	private TextView info_location = null;
	private TextView info_like_number = null;
	private TextView info_time = null;
	private Button like_button = null;

	/**
	 * 0 when the intent carries no "imageid" extra; the value is sent to the server as it is.
	 */
	private int imageid = 0;
	/**
	 * The last photo parsed; null until showImage succeeds, and the click handlers test it before
	 * acting.
	 */
	private CatchLightBean imagebean = null;
	private final String mPageName = "ActivityImageInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imageinfo);

		info_imageview = (ImageView) findViewById(R.id.info_imageview);
		info_imageview.setOnClickListener(this);
		info_message = (TextView) findViewById(R.id.info_message);
		info_location = (TextView) findViewById(R.id.info_location);
		info_like_number = (TextView) findViewById(R.id.info_like_number);
		info_time = (TextView) findViewById(R.id.info_time);
		like_button = (Button) findViewById(R.id.like_button);
		like_button.setOnClickListener(this);

		imageid = getIntent().getIntExtra("imageid", 0);
		imageinfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end are paired in onResume and onPause so the analytics agent can
		// time each visit.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private void imageinfo() {
		try {
			// The callback's what picks the branch: 0 sends the body to showImage, 1 and -1 only
			// show a toast with their own code, and any other value is ignored.
			HttpManager.getKongmingService().imageinfo(new IDataEvent<String>() {
				@Override
				public void onProcessFinish(int what, String result) {
					switch (what) {
					case 0:
						showImage(result);
						break;
					case 1:
						Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(351)");
						break;
					case -1:
						Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(352)");
						break;
					}
				}
			}, 2.21, imageid, SystemUtil.userinfo.userid);
		} catch (Exception e) {
			Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(354)");
			LogUtil.e("imageinfo error", e.getMessage());
		}
	}

	private void showImage(String jsonStr) {
		CatchLightBean bean = null;
		try {
			bean = CatchLightBean.parse(jsonStr);
		} catch (Exception e) {
			Util.toastPopWindow(getApplicationContext(), "网络请求到的数据异常,errcode(353)");
			return;
		}
		// A reply that parses but is not ok is treated as a missing photo, and the labels keep
		// their old values.
		if (bean == null || !bean.isOk()) {
			Util.toastPopWindow(getApplicationContext(), "照片不存在!");
			return;
		}
		imagebean = bean;
		info_message.setText(bean.getMessage());
		// A null location shows the placeholder text instead.
		info_location.setText(bean.getLocation() == null ? "火星" : bean.getLocation());
		info_like_number.setText("" + bean.getLike());
		// Joins the hour, the app_light_hour string, the minute, the app_light_minute string and
		// the app_light_destory string; for example 3 and 20 give 3, hour text, 20, minute text,
		// then the ending text.
		info_time.setText(bean.getHour() + getResources().getString(R.string.app_light_hour) + bean.getMinute()
				+ getResources().getString(R.string.app_light_minute)
				+ getResources().getString(R.string.app_light_destory));
		// A photo the user already liked disables the button, so it can be liked only once per
		// load.
		like_button.setEnabled(!bean.isLike());
		// The image field is used when present, otherwise the original.
		UniversalImageLoader.instance().displayImage(bean.getImage() == null ? bean.getOriginal() : bean.getImage(),
				info_imageview);
	}

	private void like() {
		try {
			// Sends the user id, session id and photo id; the callback codes are handled as in
			// imageinfo, with their own toast codes.
			HttpManager.getKongmingService().like(new IDataEvent<String>() {
				@Override
				public void onProcessFinish(int what, String result) {
					switch (what) {
					case 0:
						likeSuccess(result);
						break;
					case 1:
						Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(311)");
						break;
					case -1:
						Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(312)");
						break;
					}
				}
			}, 2.21, SystemUtil.userinfo.userid, SystemUtil.userinfo.sessionid, imageid);
		} catch (Exception e) {
			Util.toastPopWindow(getApplicationContext(), "网络请求异常,errcode(314)");
			LogUtil.e("like error", e.getMessage());
		}
	}

	private void likeSuccess(String jsonStr) {
		BaseBean basebean = null;
		try {
			basebean = BaseBean.parse(jsonStr);
		} catch (Exception e) {
			Util.toastPopWindow(getApplicationContext(), "网络请求到的数据异常,errcode(313)");
			return;
		}
		// On ok the count and flag change locally, so 5 likes becomes 6 on screen; imagebean is
		// not null here because onClick calls like only after a load.
		if (basebean != null && basebean.isOk()) {
			imagebean.setLike(imagebean.getLike() + 1);
			imagebean.setLike(true);
			info_like_number.setText("" + imagebean.getLike());
			like_button.setEnabled(false);
		} else {
			Util.toastPopWindow(getApplicationContext(), "点赞失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.like_button:
			// Taps before the photo has loaded are ignored.
			if (imagebean != null) {
				like();
			}
			break;
		case R.id.info_imageview:
			if (imagebean != null) {
				Intent intent = new Intent(this, ImageShowActivity.class);
				// The full view receives the whole bean as JSON under the "image" extra.
				intent.putExtra("image", imagebean.toJson());
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Public with a View parameter so a layout can bind it as a click handler.
	 */
	public void back(View v) {
		finish();
	}
}

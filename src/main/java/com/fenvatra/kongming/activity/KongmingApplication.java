/*
 * Sets up process-wide state when the app starts: it records itself for getInstance, restores the
 * saved user into SystemUtil.userinfo, sets up the image loader with its default configuration and
 * starts location updates. When the saved user is null a new empty one is made, so code that reads
 * SystemUtil.userinfo after this finds it set.
 */
package com.fenvatra.kongming.activity;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.fenvatra.kongming.db.SharedPreferencesHelper;
import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.listener.BaiduLocationListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class KongmingApplication extends Application {

	private static KongmingApplication instance = null;

	/** The chat login. */
	private String userName = null;
	private String password = null;

	public static KongmingApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance already works for anything this method goes on to call.
		instance = this;
		// The saved user, or a new one when none is saved.
		SystemUtil.userinfo = SharedPreferencesHelper.getUserInfo(this);
		if (SystemUtil.userinfo == null) {
			SystemUtil.userinfo = new SystemUtil.UserInfo();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BaiduLocationListener());
		locationClient.start();
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}

/*
 * Stores small settings in three private preference files. appinfo holds the guide-page and
 * first-open flags, phoneinfo holds device details, and userinfo holds the registered id, the user
 * record as JSON and the location. The flag getters also copy what they read into static fields of
 * SystemUtil. The phone and location methods read or fill SystemUtil.userinfo, so it must be set
 * before they can have any effect. Each write is saved synchronously with commit.
 */
package com.fenvatra.kongming.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.fenvatra.kongming.info.SystemUtil;
import com.fenvatra.kongming.info.SystemUtil.UserInfo;

public class SharedPreferencesHelper {

	/**
	 * 初始化SharedPreferences存储模式
	 * @param filename
	 * @param ctx
	 * @return
	 */
	private static SharedPreferences getSharedPreferences(String filename, Context ctx) {
		/**
		 * MODE_PRIVATE:默认操作模式，代表该文件是私有数据，只能被应用本身访问
		 */
		SharedPreferences sp = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return sp;
	}
	
	/**
	 * 设置引导页
	 */
	public static void setLeading(Context ctx){
		// Writes false, while getLeading defaults to true, so the flag reads true until this has
		// been called once.
		SharedPreferences sp = getSharedPreferences("appinfo", ctx);
		Editor edit = sp.edit();
		edit.putBoolean("leading", false);
		edit.commit();
	}
	
	/**
	 * 获取引导页
	 * @param ctx
	 * @return
	 */
	public static boolean getLeading(Context ctx){
		SharedPreferences sp = getSharedPreferences("appinfo", ctx);
		// The value read is also cached in SystemUtil.isleading.
		SystemUtil.isleading = sp.getBoolean("leading", true);
		return SystemUtil.isleading;
	}
	
	/**
	 * 设置第一次打开标记
	 */
	public static void setFirstOpen(Context ctx){
		// Same pattern as setLeading: getFirstOpen reads true until this writes false, and it
		// caches the value in SystemUtil.isopen.
		SharedPreferences sp = getSharedPreferences("appinfo", ctx);
		Editor edit = sp.edit();
		edit.putBoolean("firstopenapp", false);
		edit.commit();
	}
	
	/**
	 * 获取第一次打开标记
	 * @param ctx
	 * @return
	 */
	public static boolean getFirstOpen(Context ctx){
		SharedPreferences sp = getSharedPreferences("appinfo", ctx);
		SystemUtil.isopen = sp.getBoolean("firstopenapp", true);
		return SystemUtil.isopen;
	}
	
	/**
	 * 设置手机的信息
	 * @param ctx
	 */
	public static void setPhoneInfo(Context ctx) {
		SharedPreferences sp = getSharedPreferences("phoneinfo", ctx);
		Editor edit = sp.edit();
		// With no userinfo, commit still runs but writes nothing.
		if(SystemUtil.userinfo != null) {
			edit.putString("imei", SystemUtil.userinfo.phoneImei);
			edit.putString("band", SystemUtil.userinfo.phoneBand);
			edit.putString("model", SystemUtil.userinfo.phoneModel);
		}
		edit.commit();
	}
	
	/**
	 * 获取手机的信息
	 * @param ctx
	 */
	public static void getPhoneInfo(Context ctx) {
		SharedPreferences sp = getSharedPreferences("phoneinfo", ctx);
		// Leaves userinfo untouched when it is null; keys that were never stored overwrite the
		// fields with empty values.
		if(sp != null && SystemUtil.userinfo != null) {
			SystemUtil.userinfo.phoneImei = sp.getString("imei", "");
			SystemUtil.userinfo.phoneBand = sp.getString("band", "");
			SystemUtil.userinfo.phoneModel = sp.getString("model", "");
		}
	}
	/**
	 * 设置注册用户id
	 */
	public static void setInitUserId(Context ctx, int userid) {
		SharedPreferences sp = getSharedPreferences("userinfo", ctx);
		Editor edit = sp.edit();
		edit.putInt("init_userid", userid);
		edit.commit();
	}
	
	
	/**
	 * 获得注册用户id
	 */
	public static int getInitUserId(Context ctx) {
		SharedPreferences sp = getSharedPreferences("userinfo", ctx);
		// Returns 0 when no id has been stored, including after logout or clearUserInfo empties
		// the file.
		int userid = sp.getInt("init_userid", 0);
		return userid;
	}
	 
	/**
	 * 设置用户信息
	 * @param ctx
	 */
	public static void setUserInfo(Context ctx, UserInfo info) {
		SharedPreferences sp = getSharedPreferences("userinfo", ctx);
		Editor edit = sp.edit();
		// The whole user record is kept as one JSON string under "user", and getUserInfo parses it
		// back.
		edit.putString("user", info.toJson());
		edit.commit();
	}
	
	/**
	 * 获取用户信息
	 * @param ctx
	 */
	public static UserInfo getUserInfo(Context ctx) {
		UserInfo info = null;
		SharedPreferences sp = getSharedPreferences("userinfo", ctx);
		String string = sp.getString("user", "");
		// An absent or empty entry returns null without calling parse.
		if(string != null && string.length() != 0) {
			info = UserInfo.parse(string);
		}
		return info;
	}
	
	/**
	 * 注销用户信息
	 * @param ctx
	 */
	public static void logout(Context ctx) {
		SharedPreferences sp = getSharedPreferences("userinfo", ctx);
		Editor edit = sp.edit();
		// Clears the entire userinfo file, so the registered id and location are removed along
		// with the user record.
		edit.clear();
		edit.commit();
	}
	
	/**
	 * 设置地点
	 * @param ctx
	 */
	public static void setLocation(Context ctx) {
		SharedPreferences sp = getSharedPreferences("userinfo", ctx);
		Editor edit = sp.edit();
		// SystemUtil.userinfo must be non-null here. lat and lon are narrowed from double to
		// float, so some precision is lost.
		edit.putString("provinece", SystemUtil.userinfo.province);
		edit.putString("city", SystemUtil.userinfo.city);
		edit.putFloat("lat", (float) SystemUtil.userinfo.lat);
		edit.putFloat("lon", (float) SystemUtil.userinfo.lon);
		edit.commit();
	}
	
	/**
	 * 清空用户信息
	 * @param ctx
	 */
	public static void clearUserInfo(Context ctx) {
		// Has the same effect as logout.
		SharedPreferences sp = getSharedPreferences("userinfo", ctx);
		if(sp != null) {
			Editor edit = sp.edit();
			edit.clear();
			edit.commit();
		}
	}
	
	/**
	 * 清空app信息
	 * @param ctx
	 */
	public static void clearAppInfo(Context ctx) {
		SharedPreferences sp = getSharedPreferences("appinfo", ctx);
		if(sp != null) {
			Editor edit = sp.edit();
			edit.clear();
			edit.commit();
		}
	}
	
	/**
	 * 清空phone信息
	 * @param ctx
	 */
	public static void clearPhoneInfo(Context ctx) {
		SharedPreferences sp = getSharedPreferences("phoneinfo", ctx);
		if(sp != null) {
			Editor edit = sp.edit();
			edit.clear();
			edit.commit();
		}
	}
	
}

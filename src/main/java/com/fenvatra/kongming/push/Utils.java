/*
 * Holds the push service's ids in static fields and copies them into the private "push"
 * preferences. set writes all four ids at once, so callers fill the fields first; setBind records
 * the bind flag on its own.
 */
package com.fenvatra.kongming.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push binding: its ids and whether the app is bound, kept in the "push" preferences.
 */
public class Utils {
	public static String appid = null;
	public static String userId = null;
	public static String channelId = null;
	public static String requestId = null;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push", Context.MODE_PRIVATE);
	}

	public static void set(Context context) {
		// commit writes synchronously.
		prefs(context).edit().putString("appid", appid).putString("userId", userId)
				.putString("channelId", channelId).putString("requestId", requestId).commit();
	}

	public static void setBind(Context context, boolean flag) {
		prefs(context).edit().putBoolean("bind", flag).commit();
	}
}

/*
 * Static fields shared across screens without passing them in intents: the signed-in user, two
 * flags, the open login screen and the photo being sent. Nothing in this file saves them, so they
 * last only as long as the process.
 */
package com.fenvatra.kongming.info;

import com.google.gson.Gson;

/**
 * Process-wide state: the signed-in user, the app flags, the login screen, and the photo being
 * sent.
 */
public class SystemUtil {

	/**
	 * Replaced when the app starts by the saved user, or by a fresh one when none is saved.
	 */
	public static UserInfo userinfo = new UserInfo();

	public static boolean isleading = true;

	public static boolean isopen = true;

	public static class UserInfo extends com.fenvatra.kongming.bean.UserInfo {
		public String sessionid;
		public String password;
		public String phoneImei;
		public String phoneBand;
		public String phoneModel;
		public String province;
		public String city;
		public String poi;
		public double lat = 0;
		public double lon = 0;

		/**
		 * Gson writes the inherited profile fields too, so parse(toJson()) gives back the same
		 * values.
		 */
		public String toJson() {
			return new Gson().toJson(this);
		}

		public static UserInfo parse(String jsonStr) {
			return new Gson().fromJson(jsonStr, UserInfo.class);
		}
	}

	public static class Activity {
		/** The login screen that is open, so that only one is kept. */
		public static android.app.Activity loginactivity = null;
	}

	public static class ImageGlobal {
		/** The photo chosen on the photo wall or taken with the camera. */
		public static String PhotoPath = null;
		/** The file uploaded: PhotoPath itself, or its compressed copy. */
		public static String SendPath = "sendimage.jpg";
		/** The text sent with the photo. */
		public static String content = null;
	}
}

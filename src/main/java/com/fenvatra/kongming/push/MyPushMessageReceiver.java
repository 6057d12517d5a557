/*
 * Handles Baidu Frontia push callbacks. Binding results go into static fields and bind state in
 * Utils. Every callback ends in updateContent, which opens a photo's details only when a clicked
 * notification carries an id above zero. Binding, tag, unbind and message callbacks always pass id
 * 0, so they never start an activity.
 */
package com.fenvatra.kongming.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.fenvatra.kongming.activity.ActivityImageInfo;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// All four values are stored even when errorCode reports failure; only the two checks
		// below depend on a non-empty user id or on success.
		Utils.appid = appid;
		Utils.userId = userId;
		Utils.channelId = channelId;
		Utils.requestId = requestId;
		if (userId != null && userId.length() != 0) {
			Utils.set(context);
		}
		// Bind state becomes true only on errorCode 0; a failed bind leaves it as it was.
		if (errorCode == 0) {
			Utils.setBind(context, true);
		}
		updateContent(context,0,0);
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		if (customContentString!= null){
			// The custom content arrives URL-encoded and is decoded before it is parsed as JSON.
			customContentString = URLDecoder.decode(customContentString);
		}
		// 自定义内容的json串
		if (customContentString!= null & !TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				boolean isNull = customJson.isNull("mykey");
				if (!isNull) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
							e.printStackTrace();
			}
		}
		updateContent(context,0,0);
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// Both default to 0, so a missing payload, a missing key or bad JSON opens nothing. For
		// example, {"type":1,"id":42} opens photo 42. If type parses but id throws, id stays 0.
		int type = 0;
		int id = 0;
		if (customContentString != null) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				type = customJson.getInt("type");
				id = customJson.getInt("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		updateContent(context, type, id);
	}

	@Override
	public void onSetTags(Context context,int errorCode,List<String> sucessTags,List<String> failTags,String requestId) {
		
		updateContent(context, 0, 0);
	}

	@Override
	public void onDelTags(Context context, int errorCode,	List<String> sucessTags, List<String> failTags, String requestId) {
		
		updateContent(context, 0, 0);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,	String requestId) {
		updateContent(context, 0, 0);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Bind state is cleared only when unbinding succeeds.
		if (errorCode == 0) {
			Utils.setBind(context, false);
		}
		updateContent(context, 0, 0);
	}

	/**
	 * A clicked notification that names a photo (id above 0) opens that photo's details.
	 */
	private void updateContent(Context context, int type, int id) {
		if (id > 0) {
			Intent intent = new Intent(context, ActivityImageInfo.class);
			// NEW_TASK is required because a receiver's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("imageid", id);
			context.startActivity(intent);
		}
	}
}

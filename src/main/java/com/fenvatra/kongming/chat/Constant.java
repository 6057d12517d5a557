/*
 * Holds string constants used as fixed usernames, an account-removed marker and message extension
 * attribute keys for voice and video calls.
 */
package com.fenvatra.kongming.chat;

public class Constant {
	// 新的朋友
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	// 群聊
	public static final String GROUP_USERNAME = "item_groups";
	
	public static final String ACCOUNT_REMOVED = "account_removed";
	
	// 消息的扩展属性
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	
}

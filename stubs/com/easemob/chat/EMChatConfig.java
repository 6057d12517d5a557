package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK's configuration. Message files carry full URLs here, so the
 * storage URL is empty.
 */
public class EMChatConfig {
	private static final EMChatConfig instance = new EMChatConfig();

	public static EMChatConfig getInstance() {
		return instance;
	}

	public String getStorageUrl() {
		return "";
	}
}

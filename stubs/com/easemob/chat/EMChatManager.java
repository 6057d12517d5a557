package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * Stand-in for the EaseMob chat SDK's sign-in (a sign-in service is not rebuilt here): every
 * login is accepted at once, on the caller's thread, and there are no conversations to load.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	public void loadAllConversations() {
	}
}

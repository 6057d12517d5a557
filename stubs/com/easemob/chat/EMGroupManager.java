package com.easemob.chat;

/** Stand-in for the EaseMob chat SDK's group manager: there are no groups to load. */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}

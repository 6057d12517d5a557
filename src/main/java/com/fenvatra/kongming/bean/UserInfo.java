/*
 * Profile fields with setters; SystemUtil.UserInfo extends it with session, device and location
 * data.
 */
package com.fenvatra.kongming.bean;

/**
 * The profile fields the server updates.
 */
public class UserInfo {
	public int userid = 0;
	public int sex = 0;
	public String nickname;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}

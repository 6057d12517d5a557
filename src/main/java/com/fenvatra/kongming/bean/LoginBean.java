/*
 * The login reply: user id, nickname, sex and session id, on top of the result checked by
 * BaseBean.
 */
package com.fenvatra.kongming.bean;

import com.google.gson.Gson;

public class LoginBean extends BaseBean {
	/**
	 * Stays 0 when the reply has no userid.
	 */
	public int userid = 0;
	public String nickname;
	public int sex = 0;
	public String sessionid;

	public static LoginBean parse(String jsonStr) {
		return new Gson().fromJson(jsonStr, LoginBean.class);
	}

	/**
	 * The server's answer for an unknown e-mail or a wrong password.
	 */
	public boolean isUsernameOrPasswordError() {
		return "error_username_password".equals(result);
	}
}

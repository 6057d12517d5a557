/*
 * The register reply, adding the new user's id and session id to the result.
 */
package com.fenvatra.kongming.bean;

import com.google.gson.Gson;

public class RegisterBean extends BaseBean {
	public int userid = 0;
	public String sessionid;

	public static RegisterBean parse(String jsonStr) {
		return new Gson().fromJson(jsonStr, RegisterBean.class);
	}
}

/*
 * Base of the server reply beans, read from JSON with Gson; subclasses add their own fields and
 * parse methods.
 */
package com.fenvatra.kongming.bean;

import com.google.gson.Gson;

/**
 * A server reply; result is "ok" when the call succeeded.
 */
public class BaseBean {
	/**
	 * Starts empty, so a reply without a result field is not ok.
	 */
	public String result = "";

	public boolean isOk() {
		return "ok".equals(result);
	}

	public String getResult() {
		return result;
	}

	public static BaseBean parse(String jsonStr) {
		return new Gson().fromJson(jsonStr, BaseBean.class);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}
}

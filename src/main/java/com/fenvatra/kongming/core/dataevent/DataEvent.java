/*
 * Callback with a success path carrying data and a failure path carrying a return code.
 */
package com.fenvatra.kongming.core.dataevent;

public interface DataEvent<T> {
	void onSuccess(T data);

	void onFail(int rtnCode,T data);
}

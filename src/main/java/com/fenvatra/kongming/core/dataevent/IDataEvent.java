/*
 * Single completion callback; the implementer reads success or failure from the return code.
 */
package com.fenvatra.kongming.core.dataevent;

public interface IDataEvent<T> {
	void onProcessFinish(int rtnCode,T data);
}

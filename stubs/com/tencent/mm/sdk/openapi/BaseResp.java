package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's response. */
public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		/**
		 * ERR_USER_CANCEL and ERR_AUTH_DENIED differ from the WeChat SDK, where they are -2 and
		 * -4.
		 */
		int ERR_OK = 0;
		int ERR_USER_CANCEL = 1;
		int ERR_AUTH_DENIED = 2;
	}
}

package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's request (WeChat is another app, not here). */
public abstract class BaseReq {
	public String transaction;
}

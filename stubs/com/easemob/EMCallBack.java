package com.easemob;

/** Stand-in for the EaseMob chat SDK's callback (the SDK is not served here). */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}

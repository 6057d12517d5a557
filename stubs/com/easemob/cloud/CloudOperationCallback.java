package com.easemob.cloud;

/** Stand-in for the EaseMob chat SDK's file service callback. */
public interface CloudOperationCallback {
	void onSuccess(String result);

	void onError(String msg);

	void onProgress(int progress);
}

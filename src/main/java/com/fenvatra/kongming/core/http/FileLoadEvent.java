/*
 * Adapts raw download success or failure into onSuccess with a full local path, or onFail. Success
 * is reported only if path plus fileName is an existing absolute file.
 */
package com.fenvatra.kongming.core.http;

import java.io.File;

public abstract class FileLoadEvent implements FileLoad.ILoadEvent{
	private String mPath;
	private String mFileName;
	
	public FileLoadEvent(String path,String fileName){
		mPath = path;
		mFileName = fileName;
	}

	@Override
	public final void downloadSucess() {
		String file = mPath + mFileName;
		if (file == null || !isFile(file)) {
			onFail();
		} else {
			onSuccess(file);
		}
	}

	@Override
	public final void downloadFail() {
		onFail();
	}

	public boolean isFile(String imgUrl) {
		assert imgUrl != null;
		// Only absolute paths can pass. A relative name such as "img/a.png" returns false even
		// when that file exists.
		if (imgUrl.startsWith("/")) {
			// 本地绝对路径，检查文件是否存在
			File f = new File(imgUrl);
			if (f.exists()) {
				return true;
			}
		}
		return false;
	}

	public abstract void onFail();

	public abstract void onSuccess(String file);
}

/*
 * Routes a successful download to onLoad only when the file can be opened as a small bitmap, and
 * routes it to onFail otherwise.
 */
package com.fenvatra.kongming.core.http;

import android.graphics.Bitmap;

import com.fenvatra.kongming.core.help.ImageHelper;

public abstract class BitmapLoadEvent extends FileLoadEvent {

	public BitmapLoadEvent(String path, String fileName) {
		super(path, fileName);
	}
	
	@Override
	public final void onSuccess(String fullName) {
		if (!isValidBitmap(fullName)) {
			onFail();
		} else {
			onLoad(fullName);
		}
	}

	private boolean isValidBitmap(String fullName) {
		// Only whether the probe bitmap exists and is unrecycled matters, so it is recycled at
		// once.
		Bitmap bmp = ImageHelper.getSmallBitmap(fullName, 10, 10);
		boolean b = bmp != null && !bmp.isRecycled();
		if (b) {
			bmp.recycle();
		}
		return b;
	}

	public abstract void onLoad(String fullName);
}

/*
 * Decodes a photo no smaller than the screen needs, using the whole display's pixel size as the
 * target. The system resources give the display metrics without a Context.
 */
package com.fenvatra.kongming.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.fenvatra.kongming.core.help.ImageHelper;

import java.io.File;

public class ImageUtil {

	/**
	 * The photo sampled down to about the screen's size; null when it is no image.
	 */
	public static Bitmap decodeFile(File file) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return ImageHelper.getSmallBitmap(file.getPath(), metrics.widthPixels, metrics.heightPixels);
	}
}

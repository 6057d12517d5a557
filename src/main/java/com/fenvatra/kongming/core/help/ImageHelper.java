/*
 * Decodes an image file at a reduced size to save memory.
 */
package com.fenvatra.kongming.core.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageHelper {

	/**
	 * Decodes the file sampled down by powers of two while it stays at least width x height.
	 * Returns null when the file is no image.
	 */
	public static Bitmap getSmallBitmap(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// For a 4000x3000 file and a 1000x700 target, sample goes 1 to 2 (2000x1500 fits) to 4
		// (1000x750 fits) and stops before 8 (500 is under 1000), so the result is 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}

/*
 * Hands out the shared Universal Image Loader singleton from ImageLoader.getInstance.
 */
package com.fenvatra.kongming.image;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UniversalImageLoader {
	public static ImageLoader instance(){
		ImageLoader loader = ImageLoader.getInstance();
		return loader;
	}
}

/*
 * Reads the paths of all images on external storage from the shared media store.
 */
package com.fenvatra.kongming.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's photos from MediaStore.
 */
public class ImageService {
	private final Context context;

	public ImageService(Context context) {
		this.context = context;
	}

	/**
	 * The image file paths, newest first; empty when there are none.
	 */
	public List<String> getImagesList() {
		List<String> images = new ArrayList<String>();
		// Only the DATA column is requested, so getString(0) is the file path, and ordering by
		// DATE_ADDED DESC puts the newest first.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor yields an empty list instead of an error.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		return images;
	}
}

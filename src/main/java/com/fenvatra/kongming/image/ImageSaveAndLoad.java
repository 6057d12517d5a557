/*
 * Reads and writes image files, mostly in the tumi/image folder on external storage. That folder
 * holds two naming schemes: saveImageFile(Drawable, String), readImageFromFileBitmap,
 * readImageFromFileDrawable and deleteImage name the file by the decimal hashCode of the given
 * string, so readers must pass exactly the string the writer used. The other save methods use the
 * given name verbatim and return the full path. Hash-keyed saving keeps an existing file, while
 * name-keyed saving deletes and rewrites it. readBitmap, readBitmap2, readBitmap4 and fileSize
 * take any path, returning null or -1 when the file is absent.
 */
package com.fenvatra.kongming.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaveAndLoad {
	public static Bitmap readBitmap4(String Path) {
		Bitmap bm = null;
		File file = new File(Path);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options returnopt = new BitmapFactory.Options();
		// A sample size of 4 keeps one pixel in four along each axis, so a 4000x3000 image decodes
		// as 1000x750, about a sixteenth of the memory.
		returnopt.inSampleSize = 4;
		bm = BitmapFactory.decodeFile(Path, returnopt);
		return bm;
	}

	public static Bitmap readBitmap2(String Path) {
		Bitmap bm = null;
		File file = new File(Path);
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options returnopt = new BitmapFactory.Options();
		// Halves each axis: a 4000x3000 image decodes as 2000x1500, a quarter of the full-size
		// memory.
		returnopt.inSampleSize = 2;
		bm = BitmapFactory.decodeFile(Path, returnopt);
		return bm;
	}

	public static Bitmap readBitmap(String Path) {
		Bitmap bm = null;
		File file = new File(Path);
		if (!file.exists()) {
			return null;
		}
		// Full-size decode; BitmapFactory returns null if the file exists but cannot be decoded as
		// an image.
		bm = BitmapFactory.decodeFile(Path);
		return bm;
	}

	public static long fileSize(String Path) {
		File file = new File(Path);
		if (!file.exists()) {
			// -1 separates a missing file from an empty one, which returns 0.
			return -1;
		}
		return file.length();
	}

	public static void saveImageFile(Drawable d, String urlpath) {
		if (d == null || urlpath == null || urlpath.trim().length() == 0) {
			return;
		}

		// hashCode can be negative, so file names such as -12345 are possible.
		int hashcode = urlpath.hashCode();

		File savefile = new File(Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + String.valueOf(hashcode));
		// An existing file is kept as is, so the first image saved for a given string stays until
		// deleteImage removes it.
		if (savefile.exists()) {
			return;
		}

		// Failures here are swallowed; opening the stream below is what decides whether the save
		// goes ahead.
		try {
			savefile.getParentFile().mkdirs();
			savefile.createNewFile();
		} catch (Exception e) {

		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savefile);

		} catch (Exception e) {

		}
		// Removing the file here stops a leftover empty file from making the exists check above
		// skip later saves for the same string.
		if (out == null) {
			savefile.delete();
			return;
		}

		// d must be a BitmapDrawable, or this cast throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) d;
		Bitmap bm = bd.getBitmap();
		// JPEG has no alpha channel, so transparent areas of the drawable are not kept.
		bm.compress(CompressFormat.JPEG, 80, out);
		try {
			out.flush();
			out.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike the hash-keyed methods, name is used verbatim and an existing file is replaced. PNG
	 * is lossless, so the quality of 80 has no effect. Returns null when the file can't be opened.
	 */
	public static String saveBitmap(Bitmap bitmap, String name) {
		if (bitmap == null || name == null || name.trim().length() == 0) {
			return null;
		}
		String filePath = Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + name;
		File savefile = new File(filePath);
		if (savefile.exists()) {
			savefile.delete();
		}

		try {
			savefile.getParentFile().mkdirs();
			savefile.createNewFile();
		} catch (Exception e) {
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savefile);

		} catch (Exception e) {

		}
		if (out == null) {
			return null;
		}

		bitmap.compress(CompressFormat.PNG, 80, out);
		try {
			out.flush();
			out.close();
		} catch (Exception e) {
		}
		return filePath;
	}

	/**
	 * The bytes are written as given, with no decoding or re-encoding, so they should already be
	 * in an image format.
	 */
	public static String saveBitmap(byte[] bitmap, String name) {
		if (bitmap == null || name == null || name.trim().length() == 0) {
			return null;
		}
		String filePath = Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + name;
		File savefile = new File(filePath);
		if (savefile.exists()) {
			savefile.delete();
		}

		try {
			savefile.getParentFile().mkdirs();
			savefile.createNewFile();
		} catch (Exception e) {
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savefile);

		} catch (Exception e) {
		}

		// Any failure opening or writing the stream is caught here, and the path is returned
		// either way.
		try {
			out.write(bitmap);
			out.flush();
			out.close();
		} catch (Exception e) {
		}

		return filePath;
	}
	/**
	 * @param bitmap
	 * @param type
	 *            png,jpg
	 * @param name
	 */
	public static String saveImageFile(Bitmap bitmap, String type, String name) {
		if (bitmap == null || name == null || name.trim().length() == 0) {
			return null;
		}
		String filePath = Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + name;
		File savefile = new File(filePath);
		if (savefile.exists()) {
			savefile.delete();
		}

		try {
			savefile.getParentFile().mkdirs();
			savefile.createNewFile();
		} catch (Exception e) {
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savefile);
		} catch (Exception e) {
		}
		if (out != null) {
			try {
				// The type match ignores case; a type other than png or jpg compresses nothing,
				// leaving the newly created empty file in place, and the path is still returned.
				if (type.equalsIgnoreCase("png")) {
					bitmap.compress(CompressFormat.PNG, 100, out);
				} else if (type.equalsIgnoreCase("jpg")) {
					bitmap.compress(CompressFormat.JPEG, 100, out);
				}

				out.flush();
				out.close();
			} catch (Exception e) {
			}
		}
		return filePath;
	}

	/**
	 * Always writes PNG at quality 100, replacing any file with the same name.
	 */
	public static String saveImageFile(Bitmap bitmap, String name) {
		if (bitmap == null || name == null || name.trim().length() == 0) {
			return null;
		}
		String filePath = Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + name;
		File savefile = new File(filePath);
		if (savefile.exists()) {
			savefile.delete();
		}

		try {
			savefile.getParentFile().mkdirs();
			savefile.createNewFile();
		} catch (Exception e) {
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savefile);
		} catch (Exception e) {
		}
		if (out != null) {
			try {
				bitmap.compress(CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
			}
		}
		return filePath;
	}

	public static Bitmap readImageFromFileBitmap(String urlpath) {
		// Unlike saveImageFile, there is no null check, so a null urlpath throws
		// NullPointerException here.
		int hashcode = urlpath.hashCode();
		String fullname = Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + String.valueOf(hashcode);
		File file = new File(fullname);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(fullname);
		return bitmap;

	}
	public static Drawable readImageFromFileDrawable(String urlpath) {
		int hashcode = urlpath.hashCode();
		String fullname = Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + String.valueOf(hashcode);
		File file = new File(fullname);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(fullname);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		return drawable;
	}
	/**
	 * Only affects hash-keyed files; files saved by name are not reached through this method.
	 */
	public static void deleteImage(String urlpath) {
		int hashcode = urlpath.hashCode();
		String fullname = Environment.getExternalStorageDirectory()
				+ "/tumi/image/" + String.valueOf(hashcode);
		File file = new File(fullname);
		if (file.exists()) {
			file.delete();
		}
	}
}

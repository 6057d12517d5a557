/*
 * File and bitmap helpers: naming camera photos by time, cropping a bitmap, creating, testing and
 * deleting files, taking a file name from a URL, and saving a stream to a file. createFile and
 * inputToFile are the only instance methods, and inputToFile builds on createFile; the rest are
 * static.
 */
package com.fenvatra.kongming.core.help;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

	// 拍照时，临时图片存放位置
	public final static String ITINERARY_PIC = "Itinerary_Pic";

	/*
	 * 获取拍照存储位置文件名
	 */
	public static String getPhotoFileName() {
		Date date = new Date();
		// 文件名
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(date) + ".jpg";
	}

	/**
	 * Copies area r of mBitmap into a new bitmap of r's size, placed at its top-left.
	 */
	public static Bitmap cutBitmap(Bitmap mBitmap, Rect r, Bitmap.Config c) {
		int width = r.width();
		int height = r.height();
		Bitmap croppedImage = Bitmap.createBitmap(width, height, c);
		Canvas cvs = new Canvas(croppedImage);
		Rect dr = new Rect(0, 0, width, height);
		// Draws source area r into dr; since both have the same size, pixels copy one to one, and
		// the null paint draws with defaults.
		cvs.drawBitmap(mBitmap, r, dr, null);
		return croppedImage;
	}

	/*
	 * 创建文件
	 */
	public File createFile(String path ,String fileName) {
		// IO errors are only printed, so the returned file may not exist on disk.
		File file = new File(path,fileName);
		try {
			// Creating any missing folders first lets createNewFile succeed in a new directory.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * 测试文件是否存在
	 */
	public static boolean isFileExist(String str){
		File file = new File(str);
		return file.exists();
	}
	
	/**
	 * 删除文件
	 * 
	 * @param str
	 *            路径
	 */
	public static boolean delFile(String str){
		File file = new File(str);
		// Returns false when nothing exists at the path.
		if (!file.exists()) {
			return false;
		} else {
			return file.delete();
		}
	}
	
	/**
	 * 将url返回的文件（图片，视频）转换名字
	 */
	public static String getFileName(String str){
		String name = "";
		// Null or empty input gives "". Otherwise returns the text after the last slash, with
		// every "?" turned into "_", then trimmed. For example, "a/b.jpg?x=1" gives "b.jpg_x=1".
		if (str != null && !"".equals(str)) {
			// 没有"/"时原样返回
			name = str;
			int lastIndexOf = str.lastIndexOf("/");
			int index = lastIndexOf + 1;
			if (index != 0) {
				// A trailing slash leaves an empty name, so "a/b/" gives "".
				name = str.substring(index);
				if(name.contains("?")){
					name=name.replace("?","_");
				}
				name = name.trim();
			}
		}
		return name;
	}

	/**
	 * Copies the stream in 1024-byte chunks. The input stream is left open; a read or write error
	 * deletes the partial file and returns null.
	 */
	public File inputToFile(String path ,String fileName,InputStream is) {
		File f = null;
		FileOutputStream os = null;
		try {
			f = createFile(path,fileName);
			os = new FileOutputStream(f);
			byte[] b = new byte[1024];
			int len = 0;
			// read returns -1 only at the end of the stream, and each chunk is written only up to
			// len, so a short last read adds no stale bytes.
			while ((len = is.read(b)) != -1) {
				os.write(b, 0, len);
			}
			os.flush();

		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
			f = null;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}
}

/*
 * Holds two static, shared, mutable lists, one of strings and one of Select flag holders, open to
 * any caller without synchronization.
 */
package com.fenvatra.kongming.image;

import java.util.ArrayList;
import java.util.List;

public class ImageCacheUtil {
	public static List<String> images = new ArrayList<String>();
	public static List<Select> selects = new ArrayList<Select>();
	public static class Select{
		public Select(boolean select) {
			this.isSelect = select;
		}
		public boolean isSelect = false;
	}
}

/*
 * Inserts a comma before each group of three characters, counted from the right.
 */
package com.fenvatra.kongming.util;

/**
 * 
 * 格式化
 *
 */
public class FormatUtil {

	/**
	 * 每隔3位数字添加逗号
	 */
	public static String addComma(String str) {
		// 向左靠齐，所以余数是从0开始
		int mod = str.length() % 3;
		String first = str.substring(0, mod);

		// For "1234567": mod is 1, giving "1", then ",234" and ",567".
		for (int i = mod; i < str.length(); i += 3) {
			if (first.length() != 0) {
				first += ",";
			}
			first += str.substring(i, i + 3);
		}

		return first;
	}
}

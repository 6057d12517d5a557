/*
 * Holds one process-wide PHPSESSID string, null until assigned.
 */
package com.fenvatra.kongming.net;

public class HttpDetailUtil {
	public static String PHPSESSID = null;
	
	public HttpDetailUtil() {
	}

}

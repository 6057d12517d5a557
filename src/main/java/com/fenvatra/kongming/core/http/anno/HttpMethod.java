/*
 * Request kinds an HTTP command can use, each with a fixed integer code from 0 to 3.
 */
package com.fenvatra.kongming.core.http.anno;

public enum HttpMethod {
	GET(0),
	POST(1),
	POST_FILE(2),
	POST_IMG(3);
	
	private int intMethod;
	
	private HttpMethod(int intMethod){
		this.intMethod = intMethod;
	}
	
	public int getIntMethod(){
		return intMethod;
	}
}

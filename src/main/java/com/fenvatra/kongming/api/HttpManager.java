/*
 * Obtains an HttpServer from BeanFactory and builds a fresh HttpProxy on every call.
 */
package com.fenvatra.kongming.api;

import com.fenvatra.kongming.core.help.BeanFactory;
import com.fenvatra.kongming.core.http.HttpProxy;

public class HttpManager {
	
	public static HttpServer getKongmingService(){
		return BeanFactory.getInstance4Interface(HttpServer.class, new HttpProxy());
	}

}

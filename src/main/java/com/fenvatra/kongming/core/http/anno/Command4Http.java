package com.fenvatra.kongming.core.http.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** HTTP 请求命令 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command4Http {
	/** 请求Url */
	public String url();	
	/** 请求方式 */
	public HttpMethod method() default HttpMethod.GET ;
	/** 请求Url是否需要加工处理 */
	public boolean isProcessUrl() default true;
}

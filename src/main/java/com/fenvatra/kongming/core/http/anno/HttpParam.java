/*
 * Runtime marker for a method parameter that gives its HTTP parameter name and whether it is sent
 * as a string or a file.
 */
package com.fenvatra.kongming.core.http.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HttpParam {
	String value() default "";
	
	ParamType paramType() default ParamType.STRING ;
	
}

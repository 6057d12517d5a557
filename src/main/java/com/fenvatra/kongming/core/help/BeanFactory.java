/*
 * Builds dynamic proxies with java.lang.reflect.Proxy, so an interface can be served by one
 * InvocationHandler instead of a class; the proxy uses the interface's own class loader.
 */
package com.fenvatra.kongming.core.help;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class BeanFactory {

	/**
	 * Builds an instance of the interface whose every call goes to the handler.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getInstance4Interface(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
}

/*
 * Keeps one instance per class name, creating it lazily with the no-argument constructor and
 * returning the cached object afterwards.
 */
package com.fenvatra.kongming.core.help;

import java.util.HashMap;

public class SingletonManger {

	private static HashMap<String, Object> instatnces;

	static {
		instatnces = new HashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Class<T> type) {
		Object instance = instatnces.get(type.getName());
		if (instance == null) {
			try {
				instance = type.newInstance();
				instatnces.put(type.getName(), instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (T) instance;

	}
}

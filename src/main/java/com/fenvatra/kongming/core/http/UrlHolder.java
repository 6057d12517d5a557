/*
 * Declares the contract for turning a function name into a URL, along with a constant connection
 * flag.
 */
package com.fenvatra.kongming.core.http;

/**
 * 根据当前的工作状态生成URL
 */
public interface UrlHolder {
    public static final boolean isConnect = true;

    public String processUrl(String func);
}

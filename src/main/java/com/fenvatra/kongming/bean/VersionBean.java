package com.fenvatra.kongming.bean;

/**
 * The newest app version in the open-app reply.
 */
public class VersionBean {
}

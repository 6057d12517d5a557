/*
 * Holds no fields or methods.
 */
package com.fenvatra.kongming.bean;

public class CommentBean {
}

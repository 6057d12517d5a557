/*
 * Callback for rendering one frame for a given integer progress step.
 */
package com.fenvatra.kongming.image;

public interface KeyView {
	public void draw(int progress);
}

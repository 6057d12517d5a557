/*
 * Lets the user drag an image view with a finger. ACTION_DOWN records the raw touch point, and
 * each ACTION_MOVE shifts the view by the change since the last event, clamps each edge with clamp
 * and lays the view out again. Raw screen coordinates are used because coordinates relative to the
 * view would shift as the view itself moves.
 */
package com.fenvatra.kongming.image;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The full view of a photo: the user drags it around, kept inside the screen_W x screen_H area
 * (or, when larger, covering it).
 */
public class ShowImageView extends ImageView {

	private Activity mActivity;
	private int screen_W;
	private int screen_H;
	private float lastX;
	private float lastY;

	public ShowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int left = clamp(getLeft() + (int) (event.getRawX() - lastX), screen_W - getWidth());
			int top = clamp(getTop() + (int) (event.getRawY() - lastY), screen_H - getHeight());
			layout(left, top, left + getWidth(), top + getHeight());
			lastX = event.getRawX();
			lastY = event.getRawY();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Keeps an edge between 0 and room, the space left beside the view (negative when the view is
	 * the larger).
	 */
	private static int clamp(int value, int room) {
		// With room 100 the value stays in 0..100; with room -50 (view wider than the area) it
		// stays in -50..0, so the view keeps covering the area.
		return Math.max(Math.min(0, room), Math.min(Math.max(0, room), value));
	}
}

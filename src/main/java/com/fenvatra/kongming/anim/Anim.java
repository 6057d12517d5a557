/*
 * Builds view animations that repeat without end: each runs forward for interval milliseconds and
 * then back, so one full cycle takes twice interval.
 */
package com.fenvatra.kongming.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class Anim {
	
	/**
	 * 闪烁动画
	 */
	public static AlphaAnimation shine(int interval) {
		// Opacity swings between half and full, so the view never fully disappears.
		AlphaAnimation shine = new AlphaAnimation(0.5f, 1.0f);
		shine.setDuration(interval);
		shine.setRepeatCount(Animation.INFINITE);
		shine.setRepeatMode(Animation.REVERSE);
		return shine;
	}
	

	/**
	 * 灯泡缩放动画
	 */
	public static ScaleAnimation zoom(int interval) {
		
		// Both axes scale from 0.375 to 0.45 of the view's size, about its centre (0.5, 0.5
		// relative to itself).
		ScaleAnimation shake = new ScaleAnimation(0.75f * 0.5f, 0.9f * 0.5f, 0.75f * 0.5f, 0.9f * 0.5f,
				Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		shake.setDuration(interval);
		shake.setRepeatCount(Animation.INFINITE);
		shake.setRepeatMode(Animation.REVERSE);
		return shake;
	}
	
	public static ScaleAnimation zoomBig(int interval) {
		
		// Same as zoom, but it grows further, up to 0.5 of the view's size.
		ScaleAnimation shake = new ScaleAnimation(0.75f * 0.5f, 1f * 0.5f, 0.75f * 0.5f, 1f * 0.5f,
				Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		shake.setDuration(interval);
		shake.setRepeatCount(Animation.INFINITE);
		shake.setRepeatMode(Animation.REVERSE);
		return shake;
	}
	
}

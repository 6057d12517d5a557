/*
 * Returns the default display's height or width in pixels for an activity, using Display.getSize
 * on API 13 and later and the older getHeight or getWidth calls below that.
 */
package com.fenvatra.kongming.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ImageUtil {
	@SuppressLint("NewApi")
	public static int getScreenHeight(Activity context) {
	    WindowManager wm = context.getWindowManager();
 
	    int height = 0;
	    Display display = wm.getDefaultDisplay();
	    
	    // HONEYCOMB_MR2 is API 13, where getSize first exists; the version check guards the call,
	    // which is why the NewApi lint warning is suppressed.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
	        Point size = new Point();
	        display.getSize(size);
	        height = size.y;
	    }else{    
	        height = display.getHeight();  // deprecated
	    } 
	    return height;
	}
	
	@SuppressLint("NewApi")
	public static int getScreenWidth(Activity context) {
	    WindowManager wm = context.getWindowManager();
	 
	    int width = 0;
	    Display display = wm.getDefaultDisplay();
	    
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
	        Point size = new Point();
	        display.getSize(size);
	        width = size.x;
	    }else{
	        width = display.getWidth();  // deprecated
	    }
	    return width;
	}
}

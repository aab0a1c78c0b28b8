/*
 * Returns the width, in pixels, of the default display.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.jcameraview.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
	public static int getScreenWidth(Context context) {
		DisplayMetrics display = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// If the WindowManager service is unavailable, the metrics stay unfilled and widthPixels
		// comes back as 0.
		if(wm != null)wm.getDefaultDisplay().getMetrics(display);
		return display.widthPixels;
	}
}

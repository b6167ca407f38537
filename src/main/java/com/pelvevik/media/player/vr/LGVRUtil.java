/*
 * A single static helper that reads the default display's pixel size through WindowManager and
 * returns it as a Pair of width, then height.
 */
package com.pelvevik.media.player.vr;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

/**
 * Display helpers for the VR player.
 */
public class LGVRUtil {

	/**
	 * The default display's width and height in pixels, in its current orientation.
	 */
	public static Pair<Integer, Integer> getResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics reports the size available to apps, so on many devices it leaves out system
		// bar space and can be smaller than the panel.
		wm.getDefaultDisplay().getMetrics(dm);
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}
}

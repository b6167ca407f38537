/*
 * Holds only the Surface most recently passed to setSurface; creating one takes no arguments and
 * acquires no resources.
 */
package com.pelvevik.utils;

import android.view.Surface;

/**
 * Stand-in for the app's native media player, whose library is not part of this build. The
 * screen that hosts it only creates it; it plays nothing.
 */
public class NativePlayer {

	private Surface surface = null;

	public NativePlayer() {
	}

	/** The surface to draw into, or null once it is gone; nothing draws into it here. */
	public void setSurface(Surface surface) {
		this.surface = surface;
	}
}

package com.pelvevik.utils;

/**
 * Stand-in for the app's native media player, whose library is not part of this build. The
 * screen that hosts it only creates it; it plays nothing.
 */
public class NativePlayer {

	public NativePlayer() {
	}
}

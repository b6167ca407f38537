/*
 * The hosting screen must implement onPlayerReset and onVideoSizeChanged. It may leave out the
 * screen-change and frame callbacks, since their defaults do nothing.
 */
package com.pelvevik.media;

/**
 * Player events for the hosting screen. The views report screen changes and frames; the stream
 * reports resets and video sizes.
 */
public interface PlayerCallback {

	void onPlayerReset();

	void onVideoSizeChanged(int width, int height, int sar);

	/**
	 * The view's picture size and format (rotation) changed; nothing to do by default.
	 */
	default void onScreenChanged(int width, int height, int format) {
	}

	/**
	 * A frame was handed to the view; nothing to do by default.
	 */
	default void onFrame() {
	}
}

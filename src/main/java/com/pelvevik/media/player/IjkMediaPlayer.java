/*
 * Adds an option store and a loader that does nothing to AndroidMediaPlayer. Every playback call
 * is inherited unchanged, so stored options never reach the platform player.
 */
package com.pelvevik.media.player;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's decoder-selecting player. Its native engine is not part of this build, so it plays
 * through the platform MediaPlayer like AndroidMediaPlayer; the engine options callers set are
 * kept per category and name, the platform player having no counterpart for them.
 */
public class IjkMediaPlayer extends AndroidMediaPlayer {

	public static final int OPT_CATEGORY_FORMAT = 1;
	public static final int OPT_CATEGORY_CODEC = 2;
	/**
	 * Categories are plain ints joined into the key, so a value outside these three is stored as
	 * well.
	 */
	public static final int OPT_CATEGORY_PLAYER = 4;

	/** The RV32 overlay pixel format, as a four-character code. */
	public static final int SDL_FCC_RV32 = 0x32335652;

	/**
	 * The key joins category and name, so category 4 with name "foo" gives "4:foo". A replaced
	 * value keeps the place where its key was first put.
	 */
	private final Map<String, Object> mOptions = new LinkedHashMap<String, Object>();

	/**
	 * Nothing to load: playback goes through the platform player.
	 */
	public static void loadLibrary() {
	}

	/**
	 * A later value for the same category and name replaces the earlier one.
	 */
	public void setOption(int category, String name, String value) {
		mOptions.put(category + ":" + name, value);
	}

	public void setOption(int category, String name, long value) {
		// A long under the same key as an earlier string replaces it, so the map holds values of
		// either type.
		mOptions.put(category + ":" + name, value);
	}
}

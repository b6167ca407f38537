/*
 * The player contract the app codes against; AndroidMediaPlayer implements it on the platform
 * player. A caller sets a data source and a surface, registers listeners, calls prepareAsync, and
 * starts once OnPreparedListener fires. Pause, suspend, stop and seekTo then act on the prepared
 * player, and release ends it. Times are milliseconds everywhere except onCompletion, which uses
 * whole seconds.
 */
package com.pelvevik.media.player;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

/**
 * The app's player API. Listeners are called on the thread the platform player reports on (the
 * looper thread that built the player), each with the player that reported.
 */
public interface IMediaPlayer {

	/** Same value as MediaPlayer.MEDIA_ERROR_UNKNOWN. */
	int MEDIA_ERROR_UNKNOWN = 1;

	/** Same values as MediaPlayer.MEDIA_INFO_BUFFERING_START and _END. */
	int MEDIA_INFO_BUFFERING_START = 701;
	int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * Comes before prepareAsync; AndroidMediaPlayer passes the path straight to the platform
	 * player.
	 */
	void setDataSource(String path) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException;

	/**
	 * null detaches the video output.
	 */
	void setSurface(Surface surface);

	void setScreenOnWhilePlaying(boolean screenOn);

	/**
	 * Prepares in the background; OnPreparedListener fires when done, OnErrorListener on failure.
	 */
	void prepareAsync(Context context) throws IllegalStateException;

	void start() throws IllegalStateException;

	void pause() throws IllegalStateException;

	/**
	 * Pauses for a longer break (the app sends its pause message here); start() resumes.
	 */
	void suspend() throws IllegalStateException;

	void stop() throws IllegalStateException;

	void release();

	/**
	 * Returns the player to a state where setDataSource may be called again, whereas release ends
	 * it for good.
	 */
	void reset();

	boolean isPlaying();

	/** In milliseconds. */
	void seekTo(long msec) throws IllegalStateException;

	/** In milliseconds. */
	long getCurrentPosition();

	/** In milliseconds; -1 or 0 while unknown. */
	long getDuration();

	int getVideoWidth();

	int getVideoHeight();

	/**
	 * The platform audio session of the player, which audio effects attach to.
	 */
	int getAudioSessionId();

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		/**
		 * pos and len are the position reached and the duration, in whole seconds. pos well
		 * short of len means playback ended early (for example a dropped stream).
		 */
		void onCompletion(IMediaPlayer mp, int pos, int len);
	}

	interface OnBufferingUpdateListener {
		/**
		 * percent runs from 0 to 100.
		 */
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}

	interface OnVideoSizeChangedListener {
		/**
		 * sar_num/sar_den is the sample aspect ratio; 1/1 for square pixels.
		 */
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
	}

	interface OnErrorListener {
		/** Returns true if the error was handled. */
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		/**
		 * Like OnErrorListener, returns whether the event was handled; what carries codes such as
		 * MEDIA_INFO_BUFFERING_START.
		 */
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}
}

/*
 * Forwards each IMediaPlayer call to one platform MediaPlayer that it owns for its whole life, and
 * turns platform events back into IMediaPlayer events. One InternalListener is registered for all
 * seven events in the constructor. The setters only swap the fields it reads when an event
 * arrives, so listeners can be set or changed at any point, before or after prepareAsync. After
 * release the platform player cannot be used again.
 */
package com.pelvevik.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * IMediaPlayer over android.media.MediaPlayer. The platform listeners are set once in the
 * constructor and hand each event on, with this player, to whichever app listener is set then.
 */
public class AndroidMediaPlayer implements IMediaPlayer {

	/**
	 * Final and created once; every call below goes to this single instance.
	 */
	protected final MediaPlayer mInternalMediaPlayer;

	/**
	 * Any of these may be null; InternalListener checks each one before calling it, so an unset
	 * listener simply drops its event.
	 */
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	public AndroidMediaPlayer() {
		mInternalMediaPlayer = new MediaPlayer();
		// One object serves all seven events. As an inner class it reads the fields above when an
		// event arrives, not when it is registered.
		InternalListener listener = new InternalListener();
		mInternalMediaPlayer.setOnPreparedListener(listener);
		mInternalMediaPlayer.setOnCompletionListener(listener);
		mInternalMediaPlayer.setOnBufferingUpdateListener(listener);
		mInternalMediaPlayer.setOnSeekCompleteListener(listener);
		mInternalMediaPlayer.setOnVideoSizeChangedListener(listener);
		mInternalMediaPlayer.setOnErrorListener(listener);
		mInternalMediaPlayer.setOnInfoListener(listener);
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException {
		// Platform exceptions reach the caller unchanged.
		mInternalMediaPlayer.setDataSource(path);
	}

	@Override
	public void setSurface(Surface surface) {
		mInternalMediaPlayer.setSurface(surface);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	/**
	 * The platform player needs no context to prepare.
	 */
	@Override
	public void prepareAsync(Context context) throws IllegalStateException {
		mInternalMediaPlayer.prepareAsync();
	}

	@Override
	public void start() throws IllegalStateException {
		mInternalMediaPlayer.start();
	}

	@Override
	public void pause() throws IllegalStateException {
		mInternalMediaPlayer.pause();
	}

	/**
	 * The platform player has no lighter state than paused, so this pauses; start() resumes.
	 */
	@Override
	public void suspend() throws IllegalStateException {
		mInternalMediaPlayer.pause();
	}

	@Override
	public void stop() throws IllegalStateException {
		mInternalMediaPlayer.stop();
	}

	/**
	 * Drops the app listeners too, so nothing is reported after release.
	 */
	@Override
	public void release() {
		mInternalMediaPlayer.release();
		mOnPreparedListener = null;
		mOnCompletionListener = null;
		mOnBufferingUpdateListener = null;
		mOnSeekCompleteListener = null;
		mOnVideoSizeChangedListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
	}

	@Override
	public void reset() {
		// Unlike release, reset keeps the app listeners, so they hear events for the next data
		// source.
		mInternalMediaPlayer.reset();
	}

	@Override
	public boolean isPlaying() {
		return mInternalMediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		// The platform takes int milliseconds, and the cast keeps only the low 32 bits of msec.
		mInternalMediaPlayer.seekTo((int) msec);
	}

	@Override
	public long getCurrentPosition() {
		// The platform's int milliseconds widen to long with no change of unit.
		return mInternalMediaPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mInternalMediaPlayer.getDuration();
	}

	@Override
	public int getVideoWidth() {
		return mInternalMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mInternalMediaPlayer.getVideoHeight();
	}

	@Override
	public int getAudioSessionId() {
		return mInternalMediaPlayer.getAudioSessionId();
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		// Each setter replaces the earlier listener, and null turns the event off.
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	/**
	 * Every callback passes AndroidMediaPlayer.this rather than the platform player mp, so app
	 * listeners see the IMediaPlayer they registered with.
	 */
	private class InternalListener implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
			MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(AndroidMediaPlayer.this);
		}

		/**
		 * Reports the position reached and the duration in whole seconds, e.g. 125400 ms gives
		 * 125.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mOnCompletionListener != null) {
				// Integer division truncates toward zero: 999 ms reports 0, and a duration of -1
				// also becomes 0.
				int pos = mp.getCurrentPosition() / 1000;
				int len = mp.getDuration() / 1000;
				mOnCompletionListener.onCompletion(AndroidMediaPlayer.this, pos, len);
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(AndroidMediaPlayer.this, percent);
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null)
				mOnSeekCompleteListener.onSeekComplete(AndroidMediaPlayer.this);
		}

		/**
		 * The platform reports no sample aspect ratio, so square pixels (1/1) are passed on.
		 */
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (mOnVideoSizeChangedListener != null)
				mOnVideoSizeChangedListener.onVideoSizeChanged(AndroidMediaPlayer.this, width, height, 1, 1);
		}

		/**
		 * Unhandled errors (false) make the platform report completion next.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// With no error listener this returns false, so the platform goes on to onCompletion
			// above, which reports how far playback got.
			return mOnErrorListener != null
					&& mOnErrorListener.onError(AndroidMediaPlayer.this, what, extra);
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Returns false when no info listener is set, and otherwise whatever that listener
			// returns.
			return mOnInfoListener != null
					&& mOnInfoListener.onInfo(AndroidMediaPlayer.this, what, extra);
		}
	}
}

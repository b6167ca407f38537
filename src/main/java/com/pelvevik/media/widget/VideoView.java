/*
 * Keeps two states. currentState is what the player has reached; it is moved by the callbacks at
 * the end and by the control methods. targetState is what the caller asked for; onPrepared reads
 * it to decide whether to start. Every openVideo releases the previous player and builds a fresh
 * AndroidMediaPlayer with this view's listeners, so buffer percent and video size reset per open.
 * A position requested before preparation waits in seekWhenPrepared until onPrepared applies it.
 * The MediaController drives the view through the PlayerControl methods, where seekTo takes
 * thousandths of the duration.
 */
package com.pelvevik.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baidu.mobads.interfaces.IXAdContext;
import com.pelvevik.media.player.AndroidMediaPlayer;
import com.pelvevik.media.player.IMediaPlayer;

/**
 * SurfaceView that plays one URL through an IMediaPlayer and is driven by a MediaController.
 * Preparing needs no surface: the picture is attached whenever the surface exists, so sound plays
 * even before it does. Playback states follow the player's; start() and pause() before the player
 * is prepared are remembered and applied once it is.
 */
public class VideoView extends SurfaceView implements MediaController.PlayerControl {
	private static final String TAG = "VideoView";

	/** Video layouts for setVideoLayout: native size, fit inside, fill the view, cover the view. */
	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	/** Bits of getUiFlags(). */
	public static final int FLAG_DOUBLE_SCREEN = 0x1;
	public static final int FLAG_FULL_SCREEN = 0x2;
	public static final int FLAG_VR = 0x4;
	public static final int FLAG_UP_DOWN = 0x10;

	/**
	 * The player never reports STATE_SUSPEND; suspend() sets it so that resume() can tell a
	 * suspended view from a stopped one, which stop() leaves at IDLE.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_SUSPEND = 6;

	private String playUrl;
	private IMediaPlayer player;
	private int currentState = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private SurfaceHolder surfaceHolder;
	/**
	 * Both stay 0 until onPrepared or a size change reports them; onMeasure keeps the offered size
	 * while either is 0, and openVideo zeroes both.
	 */
	private int videoWidth;
	private int videoHeight;
	private int videoLayout = VIDEO_LAYOUT_SCALE;
	private int uiFlags = 0;
	/** In milliseconds; applied once prepared. */
	private long seekWhenPrepared;
	/**
	 * Last value from the buffering callback, reset to 0 on each open and reported only while a
	 * player exists.
	 */
	private int bufferPercent;
	private MediaController mediaController;
	private View bufferingIndicator;
	/**
	 * Non-null makes isAdPlaying() true, whatever the player is doing.
	 */
	private IXAdContext adContext;

	private IMediaPlayer.OnPreparedListener onPreparedListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener;
	private IMediaPlayer.OnErrorListener onErrorListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The callback tracks the surface for the whole life of the view, so a player opened
		// before the surface exists gets it in surfaceCreated.
		getHolder().addCallback(surfaceCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Sizes the view for the current layout once the video size is known; until then it takes the
	 * size its parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED spec these take the video size; otherwise they take the size the
		// spec offers, e.g. EXACTLY 1080 gives 1080 whatever the video.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
			// Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 view (ratio 0.56). SCALE
			// keeps width 1080 and sets height 1080/1.78 = 607. ZOOM keeps height 1920 and sets
			// width 1920*1.78 = 3413, wider than the view.
			float videoRatio = videoWidth / (float) videoHeight;
			float viewRatio = width / (float) height;
			switch (videoLayout) {
			case VIDEO_LAYOUT_ORIGIN:
				// A 640x360 video in that same view is measured 640x360; a video larger than the
				// view in either direction falls through to SCALE.
				if (videoWidth <= width && videoHeight <= height) {
					width = videoWidth;
					height = videoHeight;
					break;
				}
				// larger than the view: fit inside, as for SCALE
			case VIDEO_LAYOUT_SCALE:
				if (viewRatio > videoRatio)
					width = (int) (height * videoRatio);
				else
					height = (int) (width / videoRatio);
				break;
			case VIDEO_LAYOUT_ZOOM:
				if (viewRatio > videoRatio)
					height = (int) (width / videoRatio);
				else
					width = (int) (height * videoRatio);
				break;
			default:
				// STRETCH keeps the whole offered size
				break;
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Attaches the controller, which then drives this view; the previous one is hidden.
	 */
	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		if (mediaController != null) {
			mediaController.setPlayerControl(this);
			// Anchors to the parent when it is a View, else to this view.
			View anchor = getParent() instanceof View ? (View) getParent() : this;
			mediaController.setAnchorView(anchor);
			// Stays disabled until prepared; preparedListener enables it.
			mediaController.setEnabled(isInPlaybackState());
		}
	}

	/**
	 * The view shown while the player prepares or buffers.
	 */
	public void setBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
	}

	/**
	 * One of the VIDEO_LAYOUT_* values.
	 */
	public void setVideoLayout(int layout) {
		videoLayout = layout;
		requestLayout();
		invalidate();
	}

	/**
	 * Opens the URL from its start; start() plays it.
	 */
	public void setPlayUrl(String url) {
		playUrl = url;
		// A new URL starts from 0, so a position that suspend() saved for the previous URL is not
		// applied to this one.
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * The ad context whose ad plays in this view; null once the ads are over.
	 */
	public void setAdContext(IXAdContext context) {
		adContext = context;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	private void openVideo() {
		if (playUrl == null) {
			return;
		}
		// release() drops any old player and sets IDLE; currentState becomes PREPARING only after
		// prepareAsync has returned.
		release();
		try {
			player = new AndroidMediaPlayer();
			player.setOnPreparedListener(preparedListener);
			player.setOnVideoSizeChangedListener(sizeChangedListener);
			player.setOnCompletionListener(completionListener);
			player.setOnErrorListener(errorListener);
			player.setOnBufferingUpdateListener(bufferingUpdateListener);
			player.setOnInfoListener(infoListener);
			bufferPercent = 0;
			videoWidth = 0;
			videoHeight = 0;
			player.setDataSource(playUrl);
			// Without a surface yet the player prepares anyway, and surfaceCreated attaches the
			// surface later.
			if (surfaceHolder != null) {
				player.setSurface(surfaceHolder.getSurface());
			}
			player.setScreenOnWhilePlaying(true);
			player.prepareAsync(getContext());
			currentState = STATE_PREPARING;
			setBufferingVisible(true);
		} catch (Exception ex) {
			Log.w(TAG, "Unable to open content: " + playUrl, ex);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			errorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	/**
	 * Leaves targetState and seekWhenPrepared untouched: stop() clears them itself, and suspend()
	 * relies on the saved position surviving.
	 */
	private void release() {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
		currentState = STATE_IDLE;
	}

	/**
	 * True from PREPARED on, including PAUSED and PLAYBACK_COMPLETED; SUSPEND always has a null
	 * player, so it fails the first test.
	 */
	private boolean isInPlaybackState() {
		return player != null && currentState != STATE_ERROR
				&& currentState != STATE_IDLE && currentState != STATE_PREPARING;
	}

	private void setBufferingVisible(boolean visible) {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Plays, or plays once prepared. After stop() the same URL is opened again.
	 */
	@Override
	public void start() {
		// Before preparation this only records targetState, and onPrepared calls start() again.
		// After stop() the player is null and the state IDLE, so the URL is reopened. After an
		// error or while suspended nothing opens here; resume() reopens a suspended view.
		if (isInPlaybackState()) {
			player.start();
			currentState = STATE_PLAYING;
		} else if (player == null && playUrl != null && currentState == STATE_IDLE) {
			openVideo();
		}
		targetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		// Pausing a player that is not playing only records the target, so a pause during
		// preparation keeps onPrepared from starting playback.
		if (isInPlaybackState() && player.isPlaying()) {
			player.pause();
			currentState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
	}

	/**
	 * The user's play/pause choice: true pauses, false plays.
	 */
	public void setPaused(boolean paused) {
		if (paused)
			pause();
		else
			start();
	}

	/**
	 * Stops playback and releases the player; the URL is kept.
	 */
	@Override
	public void stop() {
		release();
		// With the target and the position cleared, only a later start() reopens the URL, and it
		// plays from the beginning.
		targetState = STATE_IDLE;
		seekWhenPrepared = 0;
		setBufferingVisible(false);
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	/**
	 * Suspends for a stay in the background: the position is kept and the player released. resume()
	 * picks up from there, playing again only if playing was wanted.
	 */
	public void suspend() {
		// A missing, failed or finished player leaves the state as it is, so resume() does nothing
		// for these cases.
		if (player == null || currentState == STATE_ERROR
				|| currentState == STATE_PLAYBACK_COMPLETED) {
			return;
		}
		if (isInPlaybackState()) {
			// The position is saved only once prepared; while preparing, an earlier
			// seekWhenPrepared is kept as it is.
			seekWhenPrepared = player.getCurrentPosition();
		}
		release();
		// Set after release(), which would leave IDLE; targetState is untouched, so onPrepared
		// after resume() plays only if playing was wanted.
		currentState = STATE_SUSPEND;
	}

	/**
	 * Resumes after suspend().
	 */
	public void resume() {
		if (currentState == STATE_SUSPEND && playUrl != null) {
			openVideo();
		}
	}

	/**
	 * Seeks to a point given in thousandths of the duration, the seek bar's scale; e.g. 250 of a
	 * 120000 ms video goes to 30000 ms.
	 */
	@Override
	public void seekTo(int perMille) {
		// getDuration is -1 until prepared and 0 or less for live streams; in those cases the seek
		// is dropped, not stored.
		int duration = getDuration();
		if (duration > 0) {
			// The long cast keeps the product from overflowing int: a 2-hour video is 7200000 ms,
			// and 7200000 * 1000 exceeds the int range.
			seekToMillis((long) duration * perMille / 1000);
		}
	}

	/**
	 * Seeks now if prepared, else once prepared.
	 */
	@Override
	public void seekToMillis(long msec) {
		if (isInPlaybackState()) {
			player.seekTo(msec);
			// Applied at once, so nothing is left pending for the next prepare.
			seekWhenPrepared = 0;
		} else {
			// Overwrites any pending position, so the last call before prepare wins.
			seekWhenPrepared = msec;
		}
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen)
			uiFlags |= FLAG_FULL_SCREEN;
		else
			uiFlags &= ~FLAG_FULL_SCREEN;
	}

	/**
	 * Sets the display mode bits (FLAG_DOUBLE_SCREEN, FLAG_VR, FLAG_UP_DOWN); the full screen bit
	 * is left as it is. This view draws the picture flat; the bits are kept for the controls and
	 * the screen.
	 */
	@Override
	public void setPlayMode(int mode) {
		// Example: uiFlags 0x3 (double screen and full screen) with mode 0x4 gives 0x2 | 0x4 =
		// 0x6. The double screen bit is dropped, and full screen is kept even if mode carried 0x2.
		uiFlags = (uiFlags & FLAG_FULL_SCREEN) | (mode & ~FLAG_FULL_SCREEN);
	}

	@Override
	public int getUiFlags() {
		return uiFlags;
	}

	/** In milliseconds; -1 while unknown. */
	@Override
	public int getDuration() {
		if (isInPlaybackState()) {
			return (int) player.getDuration();
		}
		return -1;
	}

	/** In milliseconds; 0 before prepared. */
	@Override
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
			return (int) player.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && player.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Returns the last buffering update, or 0 while no player exists.
		return player != null ? bufferPercent : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	/**
	 * Live streams report no duration and cannot seek.
	 */
	@Override
	public boolean canSeek() {
		return getDuration() > 0;
	}

	@Override
	public boolean isAdPlaying() {
		// Depends only on whether an ad context is set; the player's state has no effect.
		return adContext != null;
	}

	@Override
	public int getSessionId() {
		// Returns 0 while no player exists.
		return player != null ? player.getAudioSessionId() : 0;
	}

	/**
	 * A tap shows the controller, or hides it when shown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN toggles, so one tap toggles once; touches before preparation do
		// nothing.
		if (isInPlaybackState() && mediaController != null
				&& ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mediaController.isShowing())
				mediaController.hide();
			else
				mediaController.showDefault();
		}
		// Returning false for ACTION_DOWN means this view receives no further events of that
		// gesture.
		return false;
	}

	private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			// Set first because isInPlaybackState must already be true for seekToMillis and
			// start() below to reach the player.
			currentState = STATE_PREPARED;
			setBufferingVisible(false);
			videoWidth = mp.getVideoWidth();
			videoHeight = mp.getVideoHeight();
			if (mediaController != null) {
				mediaController.setEnabled(true);
			}
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
			// Copied, since seekToMillis clears it once prepared.
			long seekToPosition = seekWhenPrepared;
			if (seekToPosition != 0) {
				seekToMillis(seekToPosition);
			}
			// The video size is now known, so the view is measured again.
			requestLayout();
			// Plays if start() came at any time before preparation ended and no pause() followed
			// it.
			if (targetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private final IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
			videoWidth = width;
			videoHeight = height;
			requestLayout();
		}
	};

	private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp, int pos, int len) {
			// With the target no longer PLAYING, a later prepare does not start. isInPlaybackState
			// stays true, so start() and seekTo still reach this player.
			currentState = STATE_PLAYBACK_COMPLETED;
			targetState = STATE_PLAYBACK_COMPLETED;
			if (mediaController != null) {
				mediaController.hide();
			}
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp, pos, len);
			}
		}
	};

	/**
	 * With no app listener the error counts as handled; an app listener that returns false lets the
	 * player report completion next.
	 */
	private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Log.w(TAG, "Error: " + what + "," + extra);
			currentState = STATE_ERROR;
			targetState = STATE_ERROR;
			setBufferingVisible(false);
			if (mediaController != null) {
				mediaController.hide();
			}
			return onErrorListener == null || onErrorListener.onError(mp, what, extra);
		}
	};

	private final IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			bufferPercent = percent;
		}
	};

	private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			// Buffering during playback shows the indicator just as preparing does; every info
			// code is reported as handled.
			if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
				setBufferingVisible(true);
			} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
				setBufferingVisible(false);
			}
			return true;
		}
	};

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Kept so that a later openVideo attaches the surface immediately.
			surfaceHolder = holder;
			if (player != null) {
				player.setSurface(holder.getSurface());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Detached before the surface goes away; playback goes on without a picture until
			// surfaceCreated attaches a new surface.
			surfaceHolder = null;
			if (player != null) {
				player.setSurface(null);
			}
		}
	};
}

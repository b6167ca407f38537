/*
 * Shows a playback control bar for a PlayerControl, either inside a PopupWindow at the bottom of
 * an anchor view's window (code constructors) or as this view itself inside an inflated layout
 * (AttributeSet constructor). setAnchorView inflates or binds the child views and must come before
 * show, which needs that anchor attached to a window. setPlayerControl supplies position,
 * duration, play state and the bit flags read through getUiFlags. show and hide flip the showing
 * flag, post MSG_SHOW_PROGRESS and MSG_FADE_OUT to handler, and report to the optional
 * ControllerCallback.
 */
package com.pelvevik.media.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.util.ScreenScaleUtils;

import java.util.Locale;

public class MediaController extends FrameLayout {

	static final String TAG = "MediaController";

	/**
	 * getUiFlags packs display state as bits, tested below with masks 2, 4 and 0x10.
	 */
	public interface PlayerControl {

		public void start();

		public void seekTo(int paramInt);

		public void seekToMillis(long paramLong);

		public void setFullScreen(boolean paramBoolean);

		public void stop();

		public void setPlayMode(int paramInt);

		public void pause();

		public int getDuration();

		public int getCurrentPosition();

		public boolean isPlaying();

		public int getBufferPercentage();

		public boolean canPause();

		public boolean canSeek();

		public boolean isAdPlaying();

		public int getUiFlags();

		public int getSessionId();
	}

	private View rootView;

	Context context;

	private PopupWindow popupWindow;

	private View anchorView;

	PlayerControl playerControl;

	TextView timeText;

	OutlineTextView outlineText;

	private SeekBar seekBar;

	ImageView upDownButton;

	ImageView fullScreenButton;

	TextView danmuText;

	private ImageView playPauseButton;

	ImageView prevButton;

	ImageView nextButton;

	ImageView vrSensorButton;

	/**
	 * Last duration read by updateProgress, in milliseconds as formatTime expects.
	 */
	long duration;

	/**
	 * True between a successful show and the next hide; show skips its display steps and hide does
	 * nothing while it says so.
	 */
	boolean showing;

	/**
	 * While true, updateProgress leaves the seek bar and time text untouched.
	 */
	boolean dragging;

	boolean showControls = true;

	static final int DEFAULT_TIMEOUT = 3000;

	static final int MSG_FADE_OUT = 1;

	static final int MSG_SHOW_PROGRESS = 2;

	private int popupAnimStyle;

	/**
	 * True only after the AttributeSet constructor; selects setVisibility over the popup in show
	 * and hide.
	 */
	private boolean embedded = false;

	VideoPlayerActivity.ControllerCallback playerCallback = null;
	
	private boolean adLoading = false;

	@SuppressLint({ "HandlerLeak" })
	Handler handler = new ControllerHandler(this);

	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	private View.OnClickListener playPauseClickListener = new PlayPauseClickListener(this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

	AudioManager audioManager;
	
	private String videoFrom;
	
	private TextView videoFromText;

	public MediaController(Context context) {
		super(context);

		// embedded still holds its false initializer here and initAudioManager returns true, so a
		// popup window is always created.
		if (!embedded) {
			if (initAudioManager(context)) {
				initPopupWindow();
			}
		}
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout itself is the root; its child views are bound in onFinishInflate and again in
		// setAnchorView.
		rootView = this;
		embedded = true;
		initAudioManager(context);
	}

	public MediaController(Context context,
			VideoPlayerActivity.ControllerCallback playerCallback) {
		super(context);
		this.playerCallback = playerCallback;

		if (!embedded) {
			if (initAudioManager(context)) {
				initPopupWindow();
			}
		}
	}

	/**
	 * Whole seconds, truncated: 3725000 ms gives 01:02:05 and 65000 ms gives 01:05, since the
	 * hours field is dropped when zero.
	 */
	public static String formatTime(long timeMs) {
		int totalSeconds = (int) (timeMs / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		String result = null;
		if (hours > 0) {
			result = String.format(Locale.US, "%02d:%02d:%02d", hours,
					minutes, seconds);
		} else {
			result = String
					.format(Locale.US, "%02d:%02d", minutes, seconds);
		}
		return result.toString();
	}

	private boolean initAudioManager(Context context) {
		this.context = context;
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);

		return true;
	}

	private void bindViews(View root) {
		setShowControls(false);
		// The prev, next, full screen, sensor, up/down and danmu views are dereferenced below
		// without null checks, so the layout must contain them; only the play/pause button and
		// seek bar are optional.
		prevButton = (ImageView) root
				.findViewById(R.id.mediacontroller_play_previous);
		nextButton = (ImageView) root
				.findViewById(R.id.mediacontroller_play_next);
		playPauseButton = (ImageView) root
				.findViewById(R.id.mediacontroller_play_pause);
		fullScreenButton = (ImageView) root
				.findViewById(R.id.media_full_change);
		vrSensorButton = (ImageView) root.findViewById(R.id.vrSensor);
		upDownButton = (ImageView) root.findViewById(R.id.upDown);
		danmuText = (TextView) root.findViewById(R.id.senddanmu_txt);
		videoFromText = (TextView) root.findViewById(R.id.video_from);
		updateVideoFromText();
		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playPauseClickListener);
		}

		prevButton.setOnClickListener(buttonClickListener);
		nextButton.setOnClickListener(buttonClickListener);
		fullScreenButton.setOnClickListener(buttonClickListener);
		vrSensorButton.setOnClickListener(buttonClickListener);
		upDownButton.setOnClickListener(buttonClickListener);
		danmuText.setOnClickListener(buttonClickListener);

		seekBar = (SeekBar) root.findViewById(R.id.mediacontroller_seekbar);
		if (seekBar != null) {
			if ((seekBar instanceof SeekBar)) {
				SeekBar seeker = (SeekBar) seekBar;
				seeker.setOnSeekBarChangeListener(seekBarListener);
				seeker.setThumbOffset(1);
			}

			// Progress is kept in thousandths of the duration, as updateProgress computes it.
			seekBar.setMax(1000);
		}

		timeText = (TextView) root
				.findViewById(R.id.mediacontroller_time);
	}

	private void initPopupWindow() {

		popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);
		popupAnimStyle = android.R.style.Animation;
	}

	private void updatePlayPauseState() {
		try {
			// Only ever disables the button; re-enabling goes through setEnabled. A null
			// playerControl throws here and is only logged.
			if (this.playPauseButton != null && !this.playerControl.canPause())
				this.playPauseButton.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 with no player or while dragging, otherwise the current position, clamped to the
	 * duration when timeText exists.
	 */
	final long updateProgress() {
		if ((this.playerControl == null) || (this.dragging)) {
			return 0L;
		}

		int position = this.playerControl.getCurrentPosition();
		int duration = this.playerControl.getDuration();
		int percent;
		long pos;
		if (this.seekBar != null) {
			if (duration > 0) {
				// Multiplying as long first avoids int overflow, as 3000000 ms times 1000 exceeds
				// the int range. Position 30000 of 120000 gives 250.
				pos = 1000L * position / duration;
				this.seekBar.setProgress((int) pos);
			}

			percent = this.playerControl.getBufferPercentage();
			// Buffer percent scaled to the 0..1000 range, so 40 becomes 400.
			this.seekBar.setSecondaryProgress(percent * 10);
		}

		this.duration = duration;

		if (this.timeText != null) {
			// Compares whole seconds, so 125400 against 125000 is kept but 126100 is clamped to
			// 125000.
			if (position / 1000 > duration / 1000) {
				position = duration;
			}

			// Position 65000 with duration 3725000 reads 01:05/01:02:05.
			String str = TextUtils.isEmpty(formatTime(this.duration)) ? formatTime(position)
					: formatTime(position) + "/" + formatTime(this.duration);
			this.timeText.setText(str);
		}
		return position;
	}

	final void updateSensorIcon() {
		try {
			if (VideoPlayerActivity.isSensorMode(context)) {
				vrSensorButton.setImageResource(R.drawable.rotate_by_sensor);
			} else {
				vrSensorButton.setImageResource(R.drawable.rotate_by_touch);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateSensorState() {
		boolean modeSupported = false;
		try {
			// A null playerControl throws before setSensorVisible, leaving the button's visibility
			// unchanged.
			int uiFlags = playerControl.getUiFlags();
			// bit 4: sensor button is shown
			if ((uiFlags & 4) != 0) {
				modeSupported = true;
			}
			setSensorVisible(modeSupported);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void updatePlayPauseIcon() {
		try {
			// Returns quietly until setAnchorView has set rootView in popup mode, so
			// setPlayerControl before it changes no icon.
			if (rootView == null || playPauseButton == null
					|| playerControl == null) {
				return;
			}
			if (playerControl.isPlaying()) {
				playPauseButton
						.setImageResource(R.drawable.mediacontroller_pause_button);
			} else {
				playPauseButton
						.setImageResource(R.drawable.mediacontroller_play_button);
			}
			if (fullScreenButton != null) {
				int uiFlags = playerControl.getUiFlags();
				// bit 2: full screen state
				if ((uiFlags & 2) != 0) {
					fullScreenButton
							.setImageResource(R.drawable.video_gofull_bg);
				} else {
					fullScreenButton
							.setImageResource(R.drawable.video_exitfull_bg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void togglePlayPause() {
		try {
			if (playerControl == null)
				return;

			// Records whether playback was running before the toggle, so the callback receives
			// true right after a pause.
			boolean isPlaying = false;
			if (playerControl.isPlaying()) {
				playerControl.pause();
				isPlaying = true;
			} else {
				playerControl.start();
			}

			updatePlayPauseIcon();
			if (playerCallback != null)
				playerCallback.onPlayPauseToggled(isPlaying);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Called from both bindViews and setVideoFrom, so the label is filled whichever of the two
	 * comes last.
	 */
	private void updateVideoFromText() {
		if (videoFromText != null && !TextUtils.isEmpty(videoFrom)) {
			videoFromText.setText(context.getString(R.string.video_from)+videoFrom);
		}
	}

	public void adjustLayoutMargins() {
		try {
			// Acts only when ScreenScaleUtils reports scaling; the mediacontroller_root view must
			// have RelativeLayout params, and a failed cast is caught and logged.
			boolean fullscreen = ScreenScaleUtils.isScaled();
			if (fullscreen) {
				Logger.debug(TAG, "设置Mediacontroller底部");
				ScreenScaleUtils.scaleView((ViewGroup) rootView);
				RelativeLayout view = (RelativeLayout) rootView
						.findViewById(R.id.mediacontroller_root);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
						.getLayoutParams();
				lp.leftMargin = ScreenScaleUtils.getSideMargin();
				lp.rightMargin = ScreenScaleUtils.getSideMargin();
				view.setLayoutParams(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAnimationStyle(int animationStyle) {
		popupAnimStyle = animationStyle;
	}

	public void setAnchorView(View view) {
		anchorView = view;

		if (!embedded) {
			removeAllViews();
			// Inflating with this as root attaches the layout to this FrameLayout and returns it,
			// so rootView becomes this view and the popup shows it.
			View v = createView();
			rootView = v;

			adjustLayoutMargins();
			popupWindow.setContentView(v);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight((int) context.getResources().getDimension(R.dimen.play_bottom_control_layout_height));
		}

		bindViews(rootView);
	}

	public void setPlayerCallback(VideoPlayerActivity.ControllerCallback callback) {
		this.playerCallback = callback;
	}

	public void setPlayerControl(PlayerControl player) {
		playerControl = player;
		updatePlayPauseIcon();
	}

	public void setOutlineText(OutlineTextView tv) {
		outlineText = tv;
	}
	
	public void setVideoFrom(String from) {
	    videoFrom = from;
	    updateVideoFromText();
	}

	public void setShowControls(boolean showControls) {
		this.showControls = showControls;
	}

	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		return inflater.inflate(R.layout.mediacontroller, this);
	}

	@SuppressLint("NewApi")
	public void show(int timeout) {
		Logger.debug(TAG, "show :" + showing + ",timeout=" + timeout+",adIsLoading="+adLoading);
		// Returns before any icon refresh or message, so no progress refresh or fade-out is
		// scheduled while an ad loads.
		if (adLoading) {
			Logger.debug(TAG, "广告正在加载中，不显示控制区");
			return;
		}
		if ((!showing) && (anchorView != null)) {
			// showAtLocation needs a window token; without one the bar stays hidden and showing
			// stays false.
			if (anchorView.getWindowToken() != null) {
				if (playPauseButton != null) {
					playPauseButton.requestFocus();
				}
				updatePlayPauseState();
				// When the callback reports locked or playing, nothing is made visible, yet
				// showing below still becomes true.
				if ((playerCallback != null) && (playerCallback.isLocked())
						|| (playerCallback != null)
						&& (playerCallback.isPlaying())) {
				} else if (embedded) {
					setVisibility(View.VISIBLE);
				} else {
					int[] location = new int[2];
					anchorView.getLocationOnScreen(location);

					Rect anchorRect = new Rect(location[0], location[1],
							location[0] + anchorView.getWidth(), location[1]
									+ anchorView.getHeight());
					popupWindow.setAnimationStyle(popupAnimStyle);
					// Only anchorRect.left is used: the popup sits at the bottom of the anchor's
					// window, shifted to the anchor's left edge.
					popupWindow.showAtLocation(anchorView, Gravity.BOTTOM,
							anchorRect.left, 0);
				}
				showing = true;
				if ((playerCallback != null)
						&& (!playerCallback.isPlaying())) {
					playerCallback.onShow();
				}
			}
		}

		updatePlayPauseIcon();
		updateSensorIcon();
		updateSensorState();
		updateUpDownIcon();

		// Posted on every call, even when already showing.
		handler.sendEmptyMessage(MSG_SHOW_PROGRESS);

		// A timeout of 0 schedules no MSG_FADE_OUT; any other value drops the pending one first,
		// so each call moves the hide time to timeout ms from now.
		if (timeout != 0) {
			handler.removeMessages(MSG_FADE_OUT);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_FADE_OUT),
					timeout);
		}
	}

	public void setSensorVisible(boolean isSensorShow) {
		try {
			if (isSensorShow) {
				vrSensorButton.setVisibility(View.VISIBLE);
			} else {
				vrSensorButton.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void showDefault() {
		Logger.debug(TAG, "show 1");
		show(DEFAULT_TIMEOUT);
	}

	public void setDanmuVisible(boolean visible) {
		try {
			if (visible) {
				danmuText.setVisibility(View.VISIBLE);
			} else {
				danmuText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyFullScreen(boolean paramBoolean) {
		try {
			if (this.playerCallback != null)
				this.playerCallback.onFullScreen(paramBoolean);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public boolean isShowing() {
		return showing;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		// Only the first event of a press matches; repeats fall through to the generic branch. The
		// toggle happens on ACTION_DOWN, while both down and up re-show the bar and are consumed.
		if ((event.getRepeatCount() == 0)
				&& ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
						|| (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) || (keyCode == KeyEvent.KEYCODE_SPACE))) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				togglePlayPause();
			}
			show(DEFAULT_TIMEOUT);
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}

			return true;
		}

		// Consumed even when nothing is playing, so the key never reaches super.
		if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if ((playerControl != null) && (playerControl.isPlaying())) {
				playerControl.stop();
				updatePlayPauseIcon();
			}

			return true;
		}

		// Hides on both the down and up events and consumes them.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_MENU)) {
			hide();
			return true;
		}
		Logger.debug(TAG, "dispatchKeyEvent");
		// Any other key re-shows the bar before normal dispatch.
		show(DEFAULT_TIMEOUT);
		return super.dispatchKeyEvent(event);
	}

	public void hide() {
		Logger.debug(TAG, "hide");
		if (anchorView == null) {
			return;
		}
		if (showing == true) {
			try {
				if (handler != null) {
					// Only the progress refresh is cancelled; a pending MSG_FADE_OUT stays queued.
					handler.removeMessages(MSG_SHOW_PROGRESS);
				}

				if (embedded) {
					setVisibility(View.GONE);
				} else {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			} catch (IllegalArgumentException ex) {
				Logger.debug(TAG, "MediaController already removed");
			}

			// Reached even after the IllegalArgumentException above, so the flag is reset and
			// onHide still fires.
			showing = false;
			if (playerCallback != null) {
				playerCallback.onHide();
			}
		}
	}

	/**
	 * Turning loading on hides the bar at once and show refuses until it is turned off; turning it
	 * off shows nothing by itself.
	 */
	public void setAdLoading(boolean loading) {
		this.adLoading = loading;
		if (loading) {
			hide();
		}
	}
	
	public void updateUpDownIcon() {
		try {
			// bit 0x10: up/down mode
			boolean flag = (playerControl.getUiFlags() & 0x10) != 0;
			if (flag) {
				upDownButton
						.setImageResource(R.drawable.video_exit_updown_bg);
			} else {
				upDownButton.setImageResource(R.drawable.video_go_updown_bg);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public boolean isPlaying() {
		boolean rt = false;
		// Reflects the callback, not playerControl; false when no callback is set.
		if ((playerCallback != null) && (playerCallback.isPlaying())) {
			rt = true;
		}
		return rt;
	}

	public boolean isAdLoading() {
		return adLoading;
	}

	@Override
	public void onFinishInflate() {
		// Only the AttributeSet constructor has set rootView by this point, so only embedded
		// controllers bind here.
		if (rootView != null) {
			bindViews(rootView);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.debug(TAG, "onTouchEvent");
		show(DEFAULT_TIMEOUT);
		// Consumes every touch so it stops at the bar.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		Logger.debug(TAG, "onTrackballEvent");
		show(DEFAULT_TIMEOUT);
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}

		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}

		// Runs after enabling, so a player that cannot pause leaves the play/pause button
		// disabled.
		updatePlayPauseState();
		super.setEnabled(enabled);
	}
}

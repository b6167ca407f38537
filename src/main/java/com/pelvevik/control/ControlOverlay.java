/*
 * The overlay registers itself as the video view's OpListener when built, and as the touch
 * listener of each CtrlPanel that setScreenSize makes, so both routes reach onTouch.
 * setControlMode only records the mode, and setControlEnabled applies it by rebuilding the
 * head-motion tracker. release stops tracking and unhooks the overlay from the view.
 */
package com.pelvevik.control;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvevik.media.IPlayerView;
import com.pelvevik.media.OpListener;
import com.pelvevik.utils.NativeHelper;

/**
 * Input layer over PlayerActivity's video view. It sends input to the native RTSP client through
 * NativeHelper: in MouseMode touches become mouse actions, in VRMode head motion moves the pointer,
 * and in the other modes a tap opens the soft keyboard, whose text CtrlPanel sends. With control
 * disabled the layer hides and lets every event through.
 */
public class ControlOverlay extends FrameLayout implements OpListener {

	public enum ControlMode {

		MouseMode, VRMode
	}

	private final IPlayerView playerView;

	/** null: keyboard only. */
	private ControlMode mode = null;

	/**
	 * Checked first in onTouch, so with control off every touch passes on, even one sent by the
	 * video view.
	 */
	private boolean controlEnabled = true;

	/**
	 * Replaced on each setScreenSize and null before the first one, so an early tap is consumed
	 * without opening a keyboard.
	 */
	private CtrlPanel ctrlPanel = null;

	/**
	 * Non-null only while VRMode tracking runs; stopMotion clears it.
	 */
	private MotionController motionController = null;

	public ControlOverlay(Context context, IPlayerView playerView) {
		super(context);
		this.playerView = playerView;
		// Touches and keys that reach the video view come here too.
		playerView.setOpListener(this);
	}

	/**
	 * Head tracking (VRMode) starts or stops at the next setControlEnabled.
	 */
	public void setControlMode(ControlMode mode) {
		this.mode = mode;
	}

	/**
	 * Lays the input panel over the whole screen.
	 */
	public void setScreenSize(int width, int height) {
		// Clearing first keeps a single panel when the size is set again.
		removeAllViews();
		ctrlPanel = new CtrlPanel(getContext());
		ctrlPanel.setOnTouchListener(this);
		addView(ctrlPanel, new FrameLayout.LayoutParams(width, height));
	}

	public void setControlEnabled(boolean enabled) {
		controlEnabled = enabled;
		setVisibility(enabled ? View.VISIBLE : View.GONE);
		// Any running tracker stops first, so repeated calls never leave two trackers moving the
		// pointer.
		stopMotion();
		if (enabled && mode == ControlMode.VRMode) {
			motionController = new MotionController(null, getContext());
			motionController.setCallback((x, y) -> NativeHelper.onNativeMotion(x, y));
			motionController.start();
		}
	}

	/**
	 * Repeatable.
	 */
	public void release() {
		stopMotion();
		// Once unhooked, the video view no longer sends its touches and keys here.
		playerView.setOpListener(null);
	}

	private void stopMotion() {
		if (motionController != null) {
			motionController.stop();
			motionController = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!controlEnabled)
			return false;
		// Outside MouseMode every touch is consumed, and only the lifting finger opens the
		// keyboard, so one tap opens it once.
		if (mode != ControlMode.MouseMode) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP && ctrlPanel != null)
				ctrlPanel.showKeyboard();
			return true;
		}
		// Positions are sent relative to the video view, together with its size.
		View video = (View) playerView;
		float x = event.getX();
		float y = event.getY();
		// Panel touches are shifted by the video view's left and top: x 500 with left 285 becomes
		// 215.
		if (v != video) {
			x -= video.getLeft();
			y -= video.getTop();
		}
		// Touches outside the picture, such as on the bars beside it, are consumed without sending
		// anything.
		if (x >= 0 && y >= 0 && x <= video.getWidth() && y <= video.getHeight())
			NativeHelper.onNativeMouse(event.getActionMasked(), x, y, video.getWidth(), video.getHeight());
		return true;
	}

	/**
	 * Keys are left to the screen (back closes it); typed text goes through CtrlPanel.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}

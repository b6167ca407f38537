/*
 * Builds, in code, a landscape full-screen player for a device stream: LGPlayer at the back,
 * ControlView for touches, and a connect animation on top. onCreate shows the animation, posts
 * ShowPlayerRunnable for the minimum time, arms the connect timeout, then prepares the player and
 * starts it at the starting clarity. A failure sends message 2 rather than finishing directly. The
 * static helpers take the activity as an argument. onKeyDown reads finishing and exitPending to
 * step back presses through the popup and the exit dialog, and finishPlayer and onDestroy clear
 * every handler message first.
 */
package com.pelvevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.control.ControlView;
import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.lgplayer.LGPlayer;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

/**
 * Plays the screen of a remote device through LGPlayer, with a touch layer (ControlView) that
 * passes touches back to it. Extras: url (stream), image_level (start clarity, 1 to 4),
 * fullscreen, report_url (where "start" and "alive" are reported; none means no report).
 * Handler messages: 1 connect timeout, 2 finish, 12 close the control popup, 13 alive report.
 */
public class GuaDevicePlayerActivity extends Activity {

	static final String TAG = "GuaDevicePlayerActivity";

	private static final long CONNECT_TIMEOUT_MS = 20000L;
	/** The connect animation shows at least this long, even when playback starts sooner. */
	private static final long MIN_CONNECT_ANIM_MS = 2000L;

	LGPlayer player = null;
	ControlView controlView = null;
	/**
	 * Messages and runnables posted here are all cleared in finishPlayer and onDestroy, so none of
	 * them runs after the screen goes.
	 */
	Handler handler = new GuaPlayerHandler(this);

	private FrameLayout rootLayout;
	private ImageView connectView;
	private PopupWindow controlPopup = null;
	Dialog exitDialog = null;

	int width, height;
	boolean fullscreen = false;

	/** Clarity level in use; a busy network raises it by one, up to 4. */
	int realQuality = 1;
	/** Set while a net-busy reconnect is under way. */
	boolean adaptiveQuality = false;
	/** Play errors since the last prepare. */
	int qualityIndex = 0;

	boolean connectedSucc = false;
	long startTime = 0;
	/** Set once playback has started; back then goes through the control popup and exit dialog. */
	boolean finishing = false;
	/** Set while the control popup is up: another back press opens the exit dialog. */
	boolean exitPending = false;
	boolean canStopConnectAnim = false;

	private String playUrl;
	private String reportUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Intent intent = getIntent();
		playUrl = intent.getStringExtra("url");
		reportUrl = intent.getStringExtra("report_url");
		realQuality = intent.getIntExtra("image_level", 1);
		fullscreen = intent.getBooleanExtra("fullscreen", false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The long side is taken as width and the short side as height, so the sizes fit landscape
		// even if the window is still portrait at this point.
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);

		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(0xff000000);

		player = new LGPlayer(this);
		player.setOnPlayListener(new GuaPlayListener(this));
		player.setOnControlListener(new ControlStateListener(this));
		player.setOnNotifyVideoSizeListener(new GuaVideoSizeListener(this));
		rootLayout.addView(player, new FrameLayout.LayoutParams(-1, -1, Gravity.TOP));

		// Touches go to the device as multi-touch points, without a mouse cursor.
		controlView = new ControlView(this, player);
		controlView.setMode(ControlView.ControlMode.MouseMode);
		controlView.setMultiTouch(true);
		controlView.setCursorVisible(false);
		controlView.setViewDimension(width, height);
		rootLayout.addView(controlView, new FrameLayout.LayoutParams(-1, -1));

		connectView = new ImageView(this);
		connectView.setImageResource(R.anim.guadevice_player_connect_anim);
		rootLayout.addView(connectView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

		setContentView(rootLayout);

		updateConnectAnim(this, false);
		// The runnable is posted on the same handler, so removeCallbacksAndMessages in
		// finishPlayer also cancels it.
		handler.postDelayed(new ShowPlayerRunnable(this), MIN_CONNECT_ANIM_MS);
		handler.sendEmptyMessageDelayed(1, CONNECT_TIMEOUT_MS);

		player.setoptInt(LGPlayer.OPT_MEDIACODEC, PlayerUtils.isAvcSupported() ? 1 : 0);
		if (player.prepare() != 0 || TextUtils.isEmpty(playUrl)) {
			Logger.debug(TAG, "cannot start " + playUrl);
			// The finish goes through message 2 instead of a direct call. It therefore runs only
			// after onCreate has returned, on the same path as the other endings.
			handler.sendEmptyMessage(2);
			return;
		}
		// realQuality starts from image_level and is the clarity the stream opens with;
		// setImageQuality changes it later.
		player.start(playUrl, realQuality);
	}

	/**
	 * With started false the connect animation shows. With true it goes away, but only once
	 * playback has started and the animation has shown for its minimum time.
	 */
	static void updateConnectAnim(GuaDevicePlayerActivity activity, boolean started) {
		ImageView view = activity.connectView;
		if (view == null)
			return;
		Drawable drawable = view.getDrawable();
		// If the resource did not produce an AnimationDrawable, only the visibility changes below.
		AnimationDrawable anim = drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
		if (!started) {
			view.setVisibility(View.VISIBLE);
			if (anim != null)
				anim.start();
		} else if (activity.connectedSucc && activity.canStopConnectAnim) {
			if (anim != null)
				anim.stop();
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the status ("start", "alive") to report_url on a background thread; without a
	 * report_url nothing is sent.
	 */
	static void reportStatus(GuaDevicePlayerActivity activity, String status) {
		String url = activity.reportUrl;
		Logger.debug(TAG, "reportStatus " + status);
		if (TextUtils.isEmpty(url))
			return;
		// The status is added as a query parameter after ? or &, depending on whether the URL
		// already has a query. A report_url of a/r gives a/r?status=start, and a/r?id=3 gives
		// a/r?id=3&status=start.
		final String reportRequest = url + (url.indexOf('?') < 0 ? "?" : "&") + "status=" + status;
		// A plain thread keeps the blocking HTTP call off the main thread. The response is read
		// but ignored, and nothing waits for the thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetUtils.readResponse(NetUtils.httpGet(reportRequest));
			}
		}).start();
	}

	/**
	 * Sends a command to the device over the player's control channel: 5 back, 6 menu, 7 quit.
	 */
	static void sendCommandToServer(GuaDevicePlayerActivity activity, int command) {
		Logger.debug(TAG, "sendCommandToServer " + command);
		// Without a player the command is dropped silently.
		if (activity.player != null)
			activity.player.sendCmd(257, command);
	}

	/**
	 * Hands realQuality to the stream as its image clarity; with lower, it first goes one level
	 * down (up to 4).
	 */
	final void setImageQuality(boolean lower) {
		if (player == null)
			return;
		// Each lower call moves one level, capped at 4. From 2, two calls give 3 and then 4; a
		// third call stays at 4 but still sends 4 to the player.
		if (lower && realQuality < 4)
			realQuality++;
		player.setImageClarity(realQuality);
	}

	final void dismissControlPopup() {
		// Dismisses only a popup that is showing, so this can be called whether or not the popup
		// was ever built.
		if (controlPopup != null && controlPopup.isShowing())
			controlPopup.dismiss();
	}

	final void finishPlayer() {
		// Pending messages are removed first, so the timeout, alive report or popup close cannot
		// run against a finishing screen.
		handler.removeCallbacksAndMessages(null);
		dismissControlPopup();
		if (exitDialog != null)
			exitDialog.dismiss();
		finish();
	}

	/**
	 * Back and menu buttons for the device; closes itself 4 s after it opens or after a click.
	 */
	private void showControlPopup() {
		// The bar is built once and kept; later calls only show it again and restart its close
		// timer.
		if (controlPopup == null) {
			LinearLayout bar = new LinearLayout(this);
			bar.setOrientation(LinearLayout.HORIZONTAL);
			bar.setBackgroundColor(0xcc000000);
			Button back = new Button(this);
			back.setText(R.string.gua_btn_back);
			back.setOnClickListener(new BackClickListener(this));
			Button menu = new Button(this);
			menu.setText(R.string.gua_btn_menu);
			menu.setOnClickListener(new MenuClickListener(this));
			bar.addView(back);
			bar.addView(menu);
			controlPopup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			controlPopup.setOnDismissListener(new PopupDismissListener(this));
		}
		if (!controlPopup.isShowing())
			controlPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		exitPending = true;
		// Removing any pending message 12 first restarts the 4 s from now, so each back or menu
		// press keeps the popup up for another 4 s.
		handler.removeMessages(12);
		handler.sendEmptyMessageDelayed(12, 4000L);
	}

	private void showExitDialog() {
		// The dialog is built once and reused on later calls.
		if (exitDialog == null) {
			LinearLayout content = new LinearLayout(this);
			content.setOrientation(LinearLayout.VERTICAL);
			TextView message = new TextView(this);
			message.setText(R.string.gua_exit_msg);
			content.addView(message);
			LinearLayout buttons = new LinearLayout(this);
			Button cancel = new Button(this);
			cancel.setText(android.R.string.cancel);
			cancel.setOnClickListener(new DismissDialogClickListener(this));
			Button quit = new Button(this);
			quit.setText(R.string.dlg_quit);
			quit.setOnClickListener(new DismissDialogAndOpenClickListener(this));
			buttons.addView(cancel);
			buttons.addView(quit);
			content.addView(buttons);
			exitDialog = new Dialog(this);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(content);
		}
		exitDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works in steps. Before playback starts it leaves at once. After that, the first
		// press opens the control popup, and a press while the popup is up closes it and opens the
		// exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!finishing) {
				finishPlayer();
			} else if (exitPending) {
				dismissControlPopup();
				showExitDialog();
			} else {
				showControlPopup();
			}
			return true;
		}
		// Before playback starts, menu falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && finishing) {
			showControlPopup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The handler is cleared first so no timeout or report runs after release. The popup is
		// dismissed because a PopupWindow still showing when its activity is destroyed leaks its
		// window.
		handler.removeCallbacksAndMessages(null);
		dismissControlPopup();
		if (controlView != null)
			controlView.release();
		if (player != null) {
			player.stop();
			player.release();
		}
		super.onDestroy();
	}
}

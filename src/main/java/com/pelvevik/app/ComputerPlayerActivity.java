/*
 * Builds, in code, a full-screen landscape player for a desktop stream. An LGPlayer sits at the
 * back of a frame layout, a ControlView on top of it feeds input back through the player, and a
 * spinner sits above both. onCreate wires the listener classes, arms the connect timeout, then
 * prepares and starts the stream or finishes at once. onDestroy removes pending handler messages
 * before releasing the control view and the player, so no timeout fires against a released player.
 */
package com.pelvevik.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelvevik.control.ControlView;
import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.lgplayer.LGPlayer;
import com.branetec.vrclient.config.Logger;

/**
 * Shows a computer's desktop through LGPlayer, with ControlView turning touches into mouse, touch,
 * keyboard or head-motion input for it. Extras: url (stream), ctrl_mode (1 mouse, the default;
 * 2 head motion), multi_touch, fullscreen. Handler message 1 is the connect timeout.
 */
public class ComputerPlayerActivity extends Activity {

	static final String TAG = "ComputerPlayerActivity";

	private static final long CONNECT_TIMEOUT_MS = 20000L;

	LGPlayer player = null;
	ControlView controlView = null;
	Handler handler = new ComputerConnectHandler(this);
	View loadingView = null;

	/** Play errors since the last prepare. */
	int errorCount = 0;

	boolean fullscreen = false;
	/** Area the picture is fitted into. */
	int width, height;
	/** Size of the control view, kept by ComputerSizeListener. */
	int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		int ctrlMode = intent.getIntExtra("ctrl_mode", 1);
		fullscreen = intent.getBooleanExtra("fullscreen", false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The window may still be portrait when this runs, so the long side becomes width and the
		// short side height, to match the forced landscape. For a 1080x1920 display, width is 1920
		// and height is 1080.
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);
		screenWidth = width;
		screenHeight = height;

		FrameLayout rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(0xff000000);

		player = new LGPlayer(this);
		player.setOnPlayListener(new PcPlayListener(this));
		player.setOnControlListener(new ComputerControlListener(this));
		player.setOnNotifyVideoSizeListener(new PcVideoSizeListener(this));
		rootLayout.addView(player, new FrameLayout.LayoutParams(-1, -1, Gravity.TOP));

		controlView = new ControlView(this, player);
		controlView.setMode(ctrlMode == 2 ? ControlView.ControlMode.VRMode : ControlView.ControlMode.MouseMode);
		controlView.setMultiTouch(intent.getBooleanExtra("multi_touch", false));
		controlView.setSizeListener(new ComputerSizeListener(this));
		controlView.setViewDimension(width, height);
		rootLayout.addView(controlView, new FrameLayout.LayoutParams(-1, -1));

		loadingView = new ProgressBar(this);
		rootLayout.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

		setContentView(rootLayout);

		// The timeout is armed before prepare, so it is pending even if start never reports back.
		// What it does is up to ComputerConnectHandler.
		handler.sendEmptyMessageDelayed(1, CONNECT_TIMEOUT_MS);

		// The MediaCodec option is set to 1 only when PlayerUtils reports AVC support, and it is
		// set before prepare.
		player.setoptInt(LGPlayer.OPT_MEDIACODEC, PlayerUtils.isAvcSupported() ? 1 : 0);
		// A failed prepare or a missing url ends the screen. finish from onCreate still leads to
		// onDestroy, which releases the player.
		if (player.prepare() != 0 || TextUtils.isEmpty(url)) {
			Logger.debug(TAG, "cannot start " + url);
			finish();
			return;
		}
		player.start(url);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (controlView != null)
			controlView.release();
		if (player != null) {
			player.stop();
			player.release();
		}
		super.onDestroy();
	}
}

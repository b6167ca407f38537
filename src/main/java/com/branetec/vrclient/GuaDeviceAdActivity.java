/*
 * Screen that counts down before opening the remote-device player. A Timer runs the countdown
 * task, and a delayed post on the countdown view enables skipping. Whichever comes first, reaching
 * zero or a permitted tap, opens the player with this screen's extras and finishes. The timer is
 * cancelled in onDestroy, so no tick runs after the screen is gone.
 */
package com.branetec.vrclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.app.GuaDevicePlayerActivity;
import com.pelvevik.lgplayer.R;

import java.util.Timer;

/**
 * Countdown shown before the remote-device player. GuaAdCountdownTask counts down once a second
 * and at zero calls goNext and finishes; after GuaAdEnableRunnable has run, a tap on the countdown
 * skips the rest.
 */
public class GuaDeviceAdActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	/**
	 * Starting value of the countdown, in one-second ticks.
	 */
	private static final int COUNTDOWN_SECONDS = 5;
	/**
	 * Taps are ignored for the first three seconds of the countdown.
	 */
	private static final long SKIP_DELAY_MS = 3000;

	TextView countdownView;
	int countdown = COUNTDOWN_SECONDS;
	boolean canSkip = false;

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gua_device_ad);
		countdownView = (TextView) findViewById(R.id.timeView);
		countdownView.setOnClickListener(this);

		GuaAdCountdownTask task = new GuaAdCountdownTask(this);
		// Shows the starting value before the first tick.
		new GuaAdCountdownUpdater(task).run();
		timer = new Timer();
		// The first tick comes after one second and the next ones follow every second, so the
		// count reaches zero about five seconds in.
		timer.schedule(task, 1000, 1000);
		countdownView.postDelayed(new GuaAdEnableRunnable(this), SKIP_DELAY_MS);
	}

	/**
	 * Opens the player with the extras this screen was started with.
	 */
	final void goNext() {
		try {
			Intent intent = new Intent(this, GuaDevicePlayerActivity.class);
			// Copies all extras of the launching intent onto the player intent.
			intent.putExtras(getIntent());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Before canSkip is set, a tap does nothing.
		if (v.getId() == R.id.timeView && canSkip) {
			// The timer is cancelled first, so no tick can open the player a second time.
			timer.cancel();
			goNext();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks when the screen is destroyed for any reason.
		timer.cancel();
	}
}

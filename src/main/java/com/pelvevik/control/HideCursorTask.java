/*
 * Runnable that IdleTimerTask posts to ControlView.handler; on the view's thread it hides the
 * cursor image when one exists and is visible, logging any error instead of throwing it.
 */
package com.pelvevik.control;

import android.view.View;

import com.pelvevik.decoder.PlayerUtils;

class HideCursorTask implements Runnable {

	final ControlView controlView;

	HideCursorTask(ControlView controlView) {
		this.controlView = controlView;
	}

	public void run() {
		try {
			if (null != controlView.cursorView && controlView.cursorView.getVisibility() == View.VISIBLE)
				controlView.cursorView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			PlayerUtils.log("hide cursor err:" + e.toString());
		}
	}

}

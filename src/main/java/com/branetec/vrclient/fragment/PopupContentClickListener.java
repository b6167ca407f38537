/*
 * Does nothing when tapped; its only effect is that the content view, now clickable, takes the tap
 * itself.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

/**
 * Consumes taps on the filter popup's content, so they do not reach the backdrop, which closes
 * the popup.
 */
class PopupContentClickListener implements View.OnClickListener {
	final SanDCommonFragment fragment;

	PopupContentClickListener(SanDCommonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}

/*
 * Retry handler for the audio list's failure view; a click only switches the load animation back
 * to its loading state.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

class AudioFileRetryClickListener implements View.OnClickListener {

	final AudioFileFragment fragment;

	AudioFileRetryClickListener(AudioFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadAnimView.showLoading();
	}

}

/*
 * Retry handler for the video failure view; a click only puts the load view back into its loading
 * state.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

class VideoFileRetryClickListener implements View.OnClickListener {
	
	final VideoFileFragment fragment;

	VideoFileRetryClickListener(VideoFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadView.showLoading();
	}

}

/*
 * Retry button handler. It hides the load animation view and calls refresh(true) on the fragment.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class VideoCollectionRetryClickListener implements View.OnClickListener {
	final VideoCollectionFragment fragment;

	VideoCollectionRetryClickListener(VideoCollectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadAnimView.hideLoading();
		fragment.refresh(true);
	}
}

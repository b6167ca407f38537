/*
 * Forwards download-list selection changes to the hosting activity, refreshing its buttons only
 * when it is a RadarDownloadActivity.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.adapter.DownloadAdapter;

class VideoDownLoadCallback implements DownloadAdapter.OnSelectChangeListener {

	final RadarVideoDownLoadFragment fragment;

	VideoDownLoadCallback(RadarVideoDownLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectChanged() {
		if (fragment.activity != null && fragment.activity instanceof RadarDownloadActivity) {
			((RadarDownloadActivity) fragment.activity).refreshButtons();
		}
	}

}

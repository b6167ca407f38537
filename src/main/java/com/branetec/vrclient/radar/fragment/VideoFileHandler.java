/*
 * Applies video results on the UI thread, hiding loading first for every message. Message 10 shows
 * the failure view, and 11 replaces videos and reapplies selection marks. Messages 15 and 16 from
 * VideoChildTypeThread both start the video query.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;
import android.os.Handler;
import android.os.Message;

import java.util.List;

class VideoFileHandler extends Handler {

	final VideoFileFragment fragment;

	VideoFileHandler(VideoFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			fragment.hideLoading();
			switch (msg.what) {
			case 10:
				fragment.hideLoading();
				fragment.listView.setVisibility(View.GONE);
				fragment.loadView.showLoadFailed();
				break;
			case 11:
				fragment.hideLoading();
				List videoFiles = (List) msg.obj;
				if (fragment.videos != null && fragment.videos.size() > 0) fragment.videos.clear();
				fragment.videos.addAll(videoFiles);
				fragment.markSelectedItems();
				fragment.adapter.notifyDataSetChanged();
				if (fragment.adapterListener != null) fragment.adapterListener.onSelectionChanged();
				break;
			// Category success and failure are handled alike, so the file query runs even with no
			// categories.
			case 15:
				fragment.hideLoading();
				fragment.startQuery();
				break;
			case 16:
				fragment.hideLoading();
				fragment.startQuery();
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Main-thread handler for NativeVideoFragment's local video loads. Code 1 replaces videoList with
 * the list in msg.obj and shows the content, while code 2 shows the empty state and clears the
 * list. In both cases the adapter is redrawn and videoLoadListener is told the load finished, and
 * arg1 2 also turns off the refreshing state.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.LocalVideoInfo;

class NativeVideoHandler extends Handler {
	final NativeVideoFragment fragment;

	NativeVideoHandler(NativeVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			fragment.hideLoading();
			switch (msg.what) {
				case 1:
					fragment.contentView.setVisibility(View.VISIBLE);
					fragment.loadView.hideLoading();
					// Clearing before addAll replaces the list rather than appending to it, so
					// repeated loads never duplicate entries.
					fragment.videoList.clear();
					List<LocalVideoInfo> videos = (List<LocalVideoInfo>) msg.obj;
					fragment.videoList.addAll(videos);
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
					if (msg.arg1 == 2) {
						fragment.setRefreshing(false);
					}
					if(fragment.videoLoadListener!=null) {
						fragment.videoLoadListener.onVideosLoaded();
					}
					break;
				case 2:
					fragment.showEmpty();
					fragment.videoList.clear();
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
					if(fragment.videoLoadListener!=null) {
						fragment.videoLoadListener.onVideosLoaded();
					}
					if (msg.arg1 == 2) {
						fragment.setRefreshing(false);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

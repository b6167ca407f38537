/*
 * Forwards selection changes from the video grid adapter to the hosting activity, refreshing its
 * edit bar only when it is a FileManagerActivity.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.adapter.VideoGridAdapter3;

class VideoFileFileManagerCallback implements VideoGridAdapter3.OnSelectionChangeListener {
	
	final VideoFileFragment fragment;

	VideoFileFileManagerCallback(VideoFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectionChanged() {
		if (fragment.activity != null && fragment.activity instanceof FileManagerActivity) {
			((FileManagerActivity) fragment.activity).refreshEditBar();
		}
	}

}

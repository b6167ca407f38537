/*
 * On a selection change in the shared-file list, the fragment's selection map is updated first.
 * Only then is a hosting FileManagerActivity's edit bar refreshed.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.adapter.ShareFileAdapter;

class ShareFileFileManagerCallback implements ShareFileAdapter.SelectionListener {

	final RadarShareFileFragment fragment;

	ShareFileFileManagerCallback(RadarShareFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectionChanged() {
		fragment.updateSelectMap();
		if (fragment.activity != null && fragment.activity instanceof FileManagerActivity) {
			((FileManagerActivity) fragment.activity).refreshEditBar();
		}
	}

}

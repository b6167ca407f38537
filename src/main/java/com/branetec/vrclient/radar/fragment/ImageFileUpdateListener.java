/*
 * Forwards selection changes from the grid adapter to the host screen: when the fragment's
 * activity is a FileManagerActivity its edit bar is refreshed, otherwise nothing happens.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.radar.FileManagerActivity;

class ImageFileUpdateListener implements
		com.branetec.vrclient.radar.adapter.VideoGridAdapter4.SelectionListener {

	final ImageFileFragment fragment;

	ImageFileUpdateListener(ImageFileFragment owner) {
		fragment = owner;
	}

	@Override
	public void onSelectionChanged() {
		if (fragment.activity != null
				&& fragment.activity instanceof FileManagerActivity) {
			((FileManagerActivity) fragment.activity).refreshEditBar();
		}
	}
}

/*
 * Selection-change callback from the collection adapter. It refreshes the status bar of the host
 * activity.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.MyCollectionActivity;
import com.branetec.vrclient.adapter.CollectionAdapter;

class VideoCollectionActivityListener implements CollectionAdapter.CollectionSelectionListener {
	final VideoCollectionFragment fragment;

	VideoCollectionActivityListener(VideoCollectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSelectionChanged() {
		// Only a MyCollectionActivity host is updated; a null or other activity makes this a
		// no-op.
		if (fragment.activity != null
				&& fragment.activity instanceof MyCollectionActivity) {
			((MyCollectionActivity) fragment.activity).setupStatusBar();
		}
	}
}

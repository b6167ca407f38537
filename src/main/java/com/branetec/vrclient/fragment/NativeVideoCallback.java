/*
 * Passes selection changes from the local video adapter to the hosting screen. When the fragment's
 * activity is a NativeVideoActivity, that activity's status bar is refreshed.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.NativeVideoActivity;
import com.branetec.vrclient.adapter.VideoAdapter;

class NativeVideoCallback implements VideoAdapter.OnSelectChangeListener {
	final NativeVideoFragment fragment;

	NativeVideoCallback(NativeVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		if(fragment.activity!=null && fragment.activity instanceof NativeVideoActivity){
			((NativeVideoActivity)fragment.activity).setupStatusBar();
		}
	}
}

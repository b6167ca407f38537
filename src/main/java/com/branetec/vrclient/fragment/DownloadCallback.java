/*
 * Relays change events from DownloadAdapter2 to the hosting screen. It calls onDownloadsChanged
 * only when the fragment's activity is a MyDownloadActivity; otherwise the event is dropped.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.adapter.DownloadAdapter2;

class DownloadCallback implements DownloadAdapter2.OnChangedListener {
	final AllGameDownloadFragment fragment;

	DownloadCallback(AllGameDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		if(fragment.activity!=null && fragment.activity instanceof MyDownloadActivity){
			((MyDownloadActivity)fragment.activity).onDownloadsChanged();
		}
	}
}

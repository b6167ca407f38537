/*
 * Applies text-file scan results on the UI thread, hiding loading first for any message. Message
 * 10 hides the list and shows the failure view, and 11 replaces files with the delivered list.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;
import android.os.Handler;
import android.os.Message;

import java.util.List;

class TextFileHandler extends Handler {

	final TextFileFragment fragment;

	TextFileHandler(TextFileFragment fragment) {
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
				List textFiles = (List) msg.obj;
				if (fragment.files != null && fragment.files.size() > 0) fragment.files.clear();
				fragment.files.addAll(textFiles);
				// Selection marks are reapplied to the new list before the adapter and selection
				// listener are notified.
				fragment.markSelectedItems();
				fragment.adapter.notifyDataSetChanged();
				if (fragment.adapterListener != null) {
					fragment.adapterListener.onSelectionChanged();
				}
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Applies the image-scan results to the fragment on the UI thread. Code 10 hides the list and
 * shows the empty view. Code 11 replaces imageItems with the list carried in msg.obj, restores the
 * checked state, refreshes the adapter and notifies any selection listener.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

class ImageFileHandler extends Handler {

	final ImageFileFragment fragment;

	ImageFileHandler(ImageFileFragment owner) {
		fragment = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			fragment.hideLoading();
			switch (msg.what) {
			case 10: // no images found
				fragment.hideLoading();
				fragment.listView.setVisibility(View.GONE);
				fragment.loadAnimView.showEmpty();
				break;
			case 11: // image list loaded, carried in msg.obj
				fragment.hideLoading();
				List list = (List) msg.obj;
				// The old items are cleared before the new ones are added, so the list is
				// replaced, not appended to.
				if (fragment.imageItems != null && fragment.imageItems.size() > 0) {
					fragment.imageItems.clear();
				}
				fragment.imageItems.addAll(list);
				// Checked state is restored after the replacement so that it applies to the new
				// items before the adapter redraws.
				fragment.restoreCheckedState();
				fragment.adapter.notifyDataSetChanged();
				if (fragment.selectionListener != null) {
					fragment.selectionListener.onSelectionChanged();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

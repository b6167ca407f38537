/*
 * Applies a loaded shared-folder listing on the UI thread: message 1 carries an ArrayList that
 * replaces fileList. The adapter and the selection listener are then notified.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.Logger;

import java.util.ArrayList;

class ShareFileHandler extends Handler {

	final RadarShareFileFragment fragment;

	ShareFileHandler(RadarShareFileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}

			if (msg.what == 1) {
				// Without an adapter the message is dropped and fileList keeps its old contents.
				if (fragment.fileAdapter != null) {
					fragment.fileList.clear();
					fragment.fileList.addAll((ArrayList) msg.obj);
					fragment.fileAdapter.notifyDataSetChanged();
					if (fragment.fileAdapterListener != null) {
						fragment.fileAdapterListener.onSelectionChanged();
					}
					// A non-negative parentPosition scrolls to that row; entering a folder sets it
					// to 0, the top.
					if (fragment.parentPosition >= 0) {
						Logger.debug(RadarShareFileFragment.TAG, "parentPos: " + fragment.parentPosition);
						fragment.listView.setSelection(fragment.parentPosition);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}

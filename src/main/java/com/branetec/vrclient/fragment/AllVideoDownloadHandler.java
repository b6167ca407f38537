/*
 * Replaces AllVideoDownLoadFragment's list wholesale from a message: the old items are cleared
 * first, so a null obj leaves the list empty, and only then are the adapter and the empty state
 * refreshed, so both see the new contents.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;

import java.util.List;

/**
 * Applies video download lists for AllVideoDownLoadFragment on the main thread: 3 after a load, 4
 * from the host activity. Both replace the list.
 */
class AllVideoDownloadHandler extends Handler {
	final AllVideoDownLoadFragment owner;

	AllVideoDownloadHandler(AllVideoDownLoadFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// A message that arrives after the activity has finished is dropped, so no view of a
			// closed screen is touched.
			if (NetUtils.isActivityFinished(owner.activity)) {
				return;
			}
			switch (msg.what) {
			case 3:
			case 4:
				owner.hideLoading();
				owner.dataList.clear();
				if (msg.obj != null) {
					owner.dataList.addAll((List) msg.obj);
				}
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
				owner.updateEmptyState();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

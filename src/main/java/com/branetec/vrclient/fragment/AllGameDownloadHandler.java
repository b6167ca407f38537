/*
 * Applies list results to the owning AllGameDownloadFragment. Message 5 empties the list and shows
 * the empty view. Message 3 replaces the rows from msg.obj and hides both loading indicators.
 * Message 4 replaces the rows but leaves the loading views alone. Nothing runs once the owner's
 * activity has finished, and exceptions are printed rather than thrown.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;

import java.util.List;

class AllGameDownloadHandler extends Handler {
	final AllGameDownloadFragment owner;

	AllGameDownloadHandler(AllGameDownloadFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(owner.activity)) {
				return;
			}
			switch (msg.what) {
			case 5:
				if (owner.dataList != null) {
					owner.dataList.clear();
					if (owner.adapter != null) {
						owner.adapter.notifyDataSetChanged();
					}
				}
				owner.showEmpty();
				break;
			case 3:
				owner.hideLoading();
				try {
					// The cast comes before the clear, so if obj is not a List the old rows stay.
					// The adapter, empty state and loading view are still refreshed below.
					List list = (List) msg.obj;
					owner.dataList.clear();
					if (list != null && !list.isEmpty()) {
						owner.dataList.addAll(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
				owner.updateEmptyState();
				if (owner.loadView != null) {
					owner.loadView.hideLoading();
				}
				break;
			case 4:
				owner.dataList.clear();
				if (msg.obj != null) {
					List list = (List) msg.obj;
					if (list != null) {
						owner.dataList.addAll(list);
					}
				}
				// Unlike case 3, this assumes the adapter exists; a null adapter throws, and the
				// outer catch prints it.
				owner.adapter.notifyDataSetChanged();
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

/*
 * Updates the download list on the UI thread; nothing runs once the activity is finished. Message
 * 3 delivers VideoDownLoadRunnable's full list and 4 replaces the list with another. Message 5
 * empties the list and asks the fragment to load it again.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;

import java.util.List;

class VideoDownLoadHandler extends Handler {

	final RadarVideoDownLoadFragment fragment;

	VideoDownLoadHandler(RadarVideoDownLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}

			switch (msg.what) {
			case 3:
				fragment.hideLoading();
				try {
					List dataList = (List) msg.obj;
					fragment.downloadList.clear();
					// A null or empty result still clears the old rows, so the list shows empty
					// instead of stale data.
					if (dataList != null && !dataList.isEmpty()) {
						fragment.downloadList.addAll(dataList);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
				fragment.updateContentVisibility();
				// Only message 3 hides loading and notifies the selection listener; message 4 just
				// redraws.
				if (fragment.adapterListener != null) fragment.adapterListener.onSelectChanged();
				break;
			case 4:
				fragment.downloadList.clear();
				List list1 = (List) msg.obj;
				if (list1 != null) {
					fragment.downloadList.addAll(list1);
				}
				fragment.adapter.notifyDataSetChanged();
				fragment.updateContentVisibility();
				break;
			case 5:
				if (fragment.downloadList != null) {
					fragment.downloadList.clear();
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
				}
				// The rows are cleared before reloading, so none stay on screen while the new list
				// loads.
				fragment.loadDownloadingList();
				break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}

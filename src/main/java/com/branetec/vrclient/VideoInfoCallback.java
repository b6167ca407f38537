/*
 * Given to the series follow request for one VideoItem. It updates that item's counters and asks
 * the grid adapter to redraw or request again. item.index works as the retry counter and is shared
 * with the adapter's next request.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.SeriesFollowApi;
import com.branetec.vrclient.model.VideoItem;

/**
 * Result of updating a followed series from MyZhuiJuActivity: success marks every episode as seen
 * and redraws the grid; a failure other than a sign error is retried, three requests at most.
 */
class VideoInfoCallback implements SeriesFollowApi.SeriesFollowCallback {
	final MyZhuiJuActivity.VideoGridAdapter adapter;
	final VideoItem item;

	VideoInfoCallback(MyZhuiJuActivity.VideoGridAdapter adapter, VideoItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onStart(boolean fromCache) {
	}

	@Override
	public void onFinish(boolean fromCache, boolean hasMore) {
		// All episodes count as seen, and the retry counter is reset so the next update may try
		// three times again. 101 is sent only while the activity still has a handler.
		if (item != null) {
			item.lastNum = item.total;
			item.index = 0;
			if (adapter.activity.handler != null) {
				adapter.activity.handler.sendEmptyMessage(101);
			}
		}
	}

	@Override
	public void onError(boolean fromCache, boolean isSignError, String err) {
		// Trace from index 0: the first failure raises it to 1 and retries, the second to 2 and
		// retries, the third to 3 and stops, so three requests in total. A sign error, or a null
		// item, is only logged.
		if (item != null && !isSignError) {
			item.index++;
			if (item.index < 3) {
				adapter.refreshVideoInfo(item);
			}
		} else {
			Logger.debug(adapter.activity.TAG, "zhuiju update failed: " + err);
		}
	}
}

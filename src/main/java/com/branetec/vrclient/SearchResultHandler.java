/*
 * Runs on the thread whose looper it was created with and updates VideoSearchResultActivity's
 * views from the messages that SearchRequestThread sends.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VideoItem;

import java.util.List;

/** VideoSearchResultActivity's results: 1 nothing found, 2 the videos (obj), 3 the search failed. */
class SearchResultHandler extends Handler {
	final VideoSearchResultActivity activity;

	SearchResultHandler(VideoSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Replies that arrive after the screen has closed are dropped, so views of a finished
		// activity are never touched.
		if (NetUtils.isActivityFinished(activity)) {
			return;
		}
		// The loading animation stops for every message type, including unknown ones.
		activity.loadAnimView.hideLoading();
		switch (msg.what) {
		case 1:
			activity.videoListView.setVisibility(View.GONE);
			activity.noResultView.setVisibility(View.VISIBLE);
			break;
		case 2:
			activity.resultList.clear();
			// obj must be a List of VideoItem. The old results are replaced, not appended to.
			activity.resultList.addAll((List<VideoItem>) msg.obj);
			activity.resultAdapter.notifyDataSetChanged();
			activity.videoListView.setVisibility(View.VISIBLE);
			break;
		case 3:
			// The same failure gives one of two texts: request failed while a network exists, no
			// network otherwise.
			Toast.makeText(activity, NetUtils.isNetworkAvailable(activity) ? R.string.request_fail : R.string.no_network,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

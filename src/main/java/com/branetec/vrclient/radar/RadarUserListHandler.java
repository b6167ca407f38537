/*
 * Moves the user list between its loading, content, empty and failed states. Every case ends the
 * pull-to-refresh animation with onRefreshComplete(false). Exceptions are printed and dropped.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

/**
 * RadarUserListActivity's page results: 1 first page loaded, 2 a later page loaded, 3 no users at
 * all, 4 no response, 5 already on the last page.
 */
class RadarUserListHandler extends Handler {

	final RadarUserListActivity activity;

	RadarUserListHandler(RadarUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:
			case 2:
				activity.hideLoading();
				activity.listView.setVisibility(View.VISIBLE);
				// A page arrived, so more pages may follow; this clears the end flag that message
				// 5 sets.
				activity.listView.setLoadEnd(false);
				activity.listView.onRefreshComplete(false);
				// Merges the fetched users into the shown list before the adapter is notified; the
				// adapter can still be null at this point.
				activity.mergeUsers();
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				activity.hideLoading();
				activity.listView.onRefreshComplete(false);
				activity.showEmpty();
				break;
			case 4:
				activity.listView.onRefreshComplete(false);
				// Only a failed first page replaces the list with the retry view.
				if (activity.currentPage == 0) {
					activity.listView.setVisibility(View.GONE);
					activity.loadView.showLoadFailed();
				}
				// The no-network toast is shown after any failed page, first or later, whenever
				// the device is offline.
				if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
					Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				activity.listView.onRefreshComplete(false);
				// Marks the list as ended; the next successful page load clears the flag again.
				activity.listView.setLoadEnd(true);
				Toast.makeText(activity.getApplicationContext(), R.string.last_page, Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

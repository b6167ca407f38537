/*
 * Turns message codes from GameTypeDataThread and GameTypeRefreshRunnable into list and
 * loading-view changes for GameTypeCommonFragment. Code 1, a failed load, re-posts 2 (failed-load
 * screen) when no page has loaded yet, or 3 (toast) after a later page. Codes 4 and 5 call
 * updateGameList and redraw the rows; 5 also reveals the list. Code 6 marks the end of the data
 * and 10 only redraws rows. Messages are dropped after the activity finishes.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class GameTypeHandler extends Handler {
	final GameTypeCommonFragment owner;

	GameTypeHandler(GameTypeCommonFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(owner.activity)) {
				return;
			}
			switch (msg.what) {
			case 1:
				// A failed first page and a failed later page are reported differently
				owner.listView.setLoadEnd(false);
				owner.listView.onRefreshComplete(false);
				// loadedPages only grows on successful non-refresh loads, so 0 means the first
				// page has never arrived.
				if (owner.loadedPages == 0) {
					owner.handler.sendEmptyMessage(2);
					return;
				}
				owner.handler.sendEmptyMessage(3);
				break;
			case 2:
				owner.showLoading();
				// The failed-load screen is shown whether or not the network is up; the toast only
				// adds the no-network reason.
				if (!NetUtils.isNetworkAvailable(owner.activity)) {
					Toast.makeText(owner.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
				}
				owner.loadAnimView.showLoadFailed();
				break;
			case 3:
				owner.hideLoading();
				Toast.makeText(owner.activity, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
				break;
			case 4:
				owner.listView.setLoadEnd(false);
				owner.listView.onRefreshComplete(false);
				owner.updateGameList();
				// The rows are redrawn only when an adapter exists; updateGameList above runs
				// either way.
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
				break;
			case 5:
				owner.listView.setLoadEnd(false);
				owner.listView.onRefreshComplete(false);
				owner.showLoading();
				owner.loadAnimView.hideLoading();
				owner.listView.setVisibility(View.VISIBLE);
				owner.updateGameList();
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
				owner.listView.onRefreshComplete(true);
				break;
			case 6:
				owner.listView.setLoadEnd(true);
				break;
			case 10:
				if (owner.adapter != null && owner.listView != null) {
					owner.adapter.notifyDataSetChanged();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

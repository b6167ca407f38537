/*
 * Turns the result codes of the ranking load into changes of TvHotSearchRankingListFragment's
 * views, reading its activity, adapter, items and loadView directly. Messages that arrive after
 * the activity has finished are dropped, and any error while updating views is printed instead of
 * thrown.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

/**
 * Results of TvHotSearchLoadTask: 2 the items were replaced, 7 the ranking is empty, 1 the load
 * failed.
 */
class TvHotSearchHandler extends Handler {
	final TvHotSearchRankingListFragment fragment;

	TvHotSearchHandler(TvHotSearchRankingListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(fragment.activity)) {
				return;
			}
			switch (msg.what) {
			case 2:
				fragment.stopLoading();
				if (fragment.adapter != null) {
					fragment.adapter.notifyDataSetChanged();
				}
				break;
			case 7:
				fragment.loadView.showEmpty();
				break;
			case 1:
				// A failed reload keeps a list already shown.
				if (fragment.items != null && fragment.items.size() > 0) {
					fragment.stopLoading();
					return;
				}
				fragment.loadView.showLoadFailed();
				// The failed view shows on every failure; the toast is added only when the network
				// is down.
				if (!NetUtils.isNetworkAvailable(fragment.activity)) {
					Toast.makeText(fragment.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Applies MovieHejiFragment load results. Code 1 stops the loading animation and shows a toast
 * when offline. Code 2 hides the load view and redraws the adapter. Code 7 shows the empty view.
 * Nothing runs after the activity has finished.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class MovieHejiHandler extends Handler {
	final MovieHejiFragment owner;

	MovieHejiHandler(MovieHejiFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (NetUtils.isActivityFinished(owner.activity)) {
				return;
			}
			// hideLoading runs before the switch, so even codes not listed below still clear the
			// loading indicator.
			owner.hideLoading();
			switch (msg.what) {
			case 1:
				owner.stopLoadingAnim();
				if (!NetUtils.isNetworkAvailable(owner.activity)) {
					Toast.makeText(owner.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
				}
				break;
			// The adapter is only notified here; the rows it shows must already have been filled
			// before this message is posted.
			case 2:
				// 数据获取正常,并更新UI
				Logger.debug(MovieHejiFragment.TAG, "load data succ, update");
				owner.loadAnimView.hideLoading();
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
				break;
			case 7:
				owner.loadAnimView.showEmpty();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

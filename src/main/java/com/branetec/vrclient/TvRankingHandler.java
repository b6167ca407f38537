/*
 * Applies results of the ranking load on the handler's thread: code 1 for failure, 2 for loaded
 * data and 7 for an empty result.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class TvRankingHandler extends Handler {
    final TvHotSearchRankingListActivity activity;

    TvRankingHandler(TvHotSearchRankingListActivity context) {
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast toast;
        try {
            // Messages that arrive after the activity has finished are dropped.
            if (NetUtils.isActivityFinished(activity)) {
                return;
            }
            // The loading indicator is hidden for every message, including unknown codes, before
            // the switch runs.
            activity.hideLoading();
            switch (msg.what) {
                // Code 1: show the loading state, plus a no-network toast when the device is
                // offline.
                case 1:
                    activity.showLoadingState();
                    if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
                        toast = Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    }
                    break;
                // Code 7: the load succeeded but gave no items, so the empty view is shown.
                case 7:
                    activity.loadAnimView.showEmpty();
                    break;
                // Code 2: hide the loading view, show the fragment area and rebuild the tabs from
                // the items just loaded.
                case 2:
                    activity.loadAnimView.hideLoading();
                    activity.fragmentLayout.setVisibility(View.VISIBLE);
                    activity.refreshTabs();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

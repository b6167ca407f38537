/*
 * Drives the recommend screen from messages posted by RecommendLoadTask2 and by this handler
 * itself. Codes 4 and 5 parse network or cached response text and then post 1 or 3. Those show the
 * data if any game groups or slider items exist, and otherwise post 2, which stops the load
 * animation and shows a no-network toast when offline. Code 6 rebinds download status and
 * refreshes the list. Once the activity has finished, every message is ignored.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class RecommendHandler extends Handler {
    final GameRecommendFragment fragment;

    RecommendHandler(GameRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (NetUtils.isActivityFinished(fragment.activity)) {
                return;
            }
            // hideLoading runs before the switch, so every code clears the loading state.
            fragment.hideLoading();
            String data = null;
            switch (msg.what) {
                case 1:
                    if ((fragment.gameGroups != null && !fragment.gameGroups.isEmpty()) || (fragment.sliderItems != null && !fragment.sliderItems.isEmpty())) {
                        fragment.loadAnimView.hideLoading();
                        fragment.refreshData(true);
                    } else {
                        fragment.handler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    if ((fragment.gameGroups != null && !fragment.gameGroups.isEmpty()) || (fragment.sliderItems != null && !fragment.sliderItems.isEmpty())) {
                        // When data is already on screen, a failed load leaves it as it is, with
                        // no animation change or toast.
                        return;
                    }
                    fragment.stopLoadAnim();
                    if (!NetUtils.isNetworkAvailable(fragment.activity)) {
                        Toast.makeText(fragment.activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                    return;
                case 3:
                    if ((fragment.gameGroups != null && !fragment.gameGroups.isEmpty()) || (fragment.sliderItems != null && !fragment.sliderItems.isEmpty())) {
                        fragment.loadAnimView.hideLoading();
                        fragment.refreshData(true);
                    } else {
                        fragment.handler.sendEmptyMessage(2);
                    }
                    break;
                case 4:
                    data = (String) msg.obj;
                    fragment.parseVideoInfo(data, false);
                    // parseVideoInfo gets false for network data here and true for cached data
                    // under code 5; the follow-up message goes through the queue, so it is handled
                    // after this one returns.
                    fragment.handler.sendEmptyMessage(1);
                    break;
                case 5:
                    data = (String) msg.obj;
                    fragment.parseVideoInfo(data, true);
                    fragment.handler.sendEmptyMessage(3);
                    break;
                case 6:
                    fragment.bindDownloadStatus();
                    // The filter mode is read from NewGameFragment's static field, so this list
                    // follows the mode set there.
                    fragment.adapter.setFilterMode(NewGameFragment.filterMode);
                    if (fragment.adapter != null && fragment.listView != null) {
                        fragment.adapter.notifyDataSetChanged();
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

/*
 * Retry button handler for the nearby list. It hides the loading animation, shows the fragment's
 * loading view, requests the page at curPage with true again, and logs the retry.
 */
package com.branetec.vrclient.radar;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class NearbyRetryListener implements View.OnClickListener {
    final RadarPersonFragment fragment;

    NearbyRetryListener(RadarPersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadAnim.hideLoading();
        fragment.showLoading();
        fragment.requestPage(fragment.curPage,true);
        Logger.info(RadarPersonFragment.TAG, "附近分享加载失败重新加载");
    }
}

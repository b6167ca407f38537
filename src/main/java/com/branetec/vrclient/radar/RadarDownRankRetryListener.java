/*
 * Retry click handler that hides the load view's loading state and calls activity.loadData again
 * to repeat the ranking request.
 */
package com.branetec.vrclient.radar;

import android.view.View;

/**
 * 视频下载排行 重试类
 *
 */
class RadarDownRankRetryListener implements View.OnClickListener {
    final RadarDownRankTVResultActivity activity;
    RadarDownRankRetryListener(RadarDownRankTVResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.loadView.hideLoading();
        activity.loadData();
    }
}

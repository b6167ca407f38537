/*
 * Touch listener that consumes every touch while the activity's VIP view is visible and lets
 * touches through otherwise.
 */
package com.pelvevik.app;

import android.view.MotionEvent;
import android.view.View;

import com.branetec.vrclient.config.Logger;

class TouchBlockListener implements View.OnTouchListener {
    final VideoPlayerActivity activity;

    TouchBlockListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 0 is View.VISIBLE. Returning true consumes the event, so the view's own touch handling
        // does not run.
        if (activity.vipView.getVisibility() == 0) {
            Logger.debug(VideoPlayerActivity.TAG, "显示会员购买界面关闭touch事件");
            return true;
        }
        return false;
    }
}

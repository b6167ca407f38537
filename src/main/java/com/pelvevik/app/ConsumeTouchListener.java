/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and none reach further handlers.
 */
package com.pelvevik.app;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final VideoPlayerActivity owner;

    ConsumeTouchListener( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}

/*
 * Waits for a global layout pass, then jumps the detail scroll view to its bottom and unregisters
 * itself. The scroll therefore happens once, after the bottom load-more layout has been laid out.
 */
package com.branetec.vrclient;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.branetec.vrclient.config.Logger;

class ScrollToBottomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final VideoDetailHandler handler;

    ScrollToBottomLayoutListener(VideoDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onGlobalLayout() {
        Logger.debug(VideoDetailActivity.TAG, "onGlobalLayout");
        handler.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        // scroll only once
        handler.activity.bottomLoadMoreLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}

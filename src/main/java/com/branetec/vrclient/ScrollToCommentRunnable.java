/*
 * Logs, then smoothly scrolls the detail scroll view 300 pixels past its current position, so
 * newly loaded comments come into view.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;

class ScrollToCommentRunnable implements Runnable {

    final VideoDetailHandler handler;

    ScrollToCommentRunnable(VideoDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.debug(VideoDetailActivity.TAG, "获取到评论，移动scrollview");

        handler.activity.scrollView.smoothScrollTo(0, handler.activity.scrollView.getScrollY() + 300);
    }
}

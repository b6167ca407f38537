/*
 * Footer pull-to-refresh handler that loads the next comment page only while some comments are
 * shown and fewer than totalCount are loaded; otherwise it posts message 15 after 1500 ms.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.PullToRefreshView;

class PullToRefreshListener implements PullToRefreshView.OnFooterRefreshListener {
    final VideoDetailActivity activity;

    PullToRefreshListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        Logger.info(VideoDetailActivity.TAG, "totalCount=" + activity.totalCount);
        if (activity.commentList.size() > 0 && activity.commentList.size() < activity.totalCount) {
            // The current scroll offset is saved in levelPos before resetScroll() changes it.
            activity.levelPos = activity.scrollView.getScrollY();
            activity.scrollView.resetScroll();
            Logger.info(VideoDetailActivity.TAG, "lastVisiblePos=" + activity.levelPos);
            // Requests page index commentPage with both flags false.
            activity.loadCommentPage(activity.commentPage, false, false);
        } else {
            activity.handler.sendEmptyMessageDelayed(15, 1500L);
        }
    }
}

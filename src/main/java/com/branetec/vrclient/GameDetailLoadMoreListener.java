/*
 * Handles the pull-up footer on the game detail screen by requesting the next comment page, or,
 * when there is nothing more to fetch, posting 15 after 1.5 seconds.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.PullToRefreshView;

class GameDetailLoadMoreListener implements PullToRefreshView.OnFooterRefreshListener {
    final GameDetailActivity activity;

    GameDetailLoadMoreListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    public void onRefresh(PullToRefreshView view) {
        Logger.debug(GameDetailActivity.TAG, "totalCount=" + activity.totalCommentCount);
        // More is fetched only when some comments are shown and fewer than the total: 20 of 35
        // requests page commentPage, while 0 shown or 35 of 35 posts the delayed 15.
        if (activity.commentInfos.size() > 0 && activity.commentInfos.size() < activity.totalCommentCount) {
            activity.scrollView.resetScroll();
            activity.requestComments(activity.commentPage, false, false);
        } else {
            activity.mHandler.sendEmptyMessageDelayed(15, 1500);
        }
    }
}

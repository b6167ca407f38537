/*
 * Footer pull listener for the comment list: it loads another comment page, or when none is left
 * it schedules message 15 to close the footer.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.view.PullToRefreshView;

class PullRefreshListener implements PullToRefreshView.OnFooterRefreshListener {

    final DetailActivity activity;

    PullRefreshListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        com.branetec.vrclient.config.Logger.info(com.branetec.vrclient.radar.DetailActivity.TAG, "totalCount=" + activity.commentTotalCount);
        // With zero loaded items the else branch runs too, sending message 15.
        if (activity.commentItems.size() > 0 && activity.commentItems.size() < activity.commentTotalCount) // 还有更多数据
            activity.loadCommentPage(activity.commentPage, false, false);

        else
            activity.handler.sendEmptyMessageDelayed(15, 1500); // 处理边界

    }

}

/*
 * Forwards the pull-to-refresh list's load-more event to the search activity, which runs doSearch
 * again to load more results.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

class SearchLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final AllSearchResultActivity o;

    SearchLoadMoreListener(AllSearchResultActivity activity) {
        o = activity;
    }

    @Override
    public void onLoadMore() {
        Logger.debug(AllSearchResultActivity.TAG, "搜索下一页");
        o.doSearch();
    }
}

/*
 * Load-more listener for the collection list: each request for more loads the page numbered by the
 * fragment's pageIndex, the first page not yet stored, passing false as the second argument.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.radar.view.PullToRefreshListView;

class GameCollectionRefreshListener implements PullToRefreshListView.OnLoadMoreListener {
    final GameCollectionFragment fragment;

    GameCollectionRefreshListener(GameCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.loadData(this.fragment.pageIndex, false);
    }
}

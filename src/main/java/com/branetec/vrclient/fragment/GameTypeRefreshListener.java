/*
 * Loads the next page when the list asks for more. loadedPages doubles as the next zero-based page
 * index, for example 3 after pages 0 to 2, and the load is not a refresh.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.radar.view.PullToRefreshListView;

class GameTypeRefreshListener implements PullToRefreshListView.OnLoadMoreListener {
	final GameTypeCommonFragment owner;

	GameTypeRefreshListener(GameTypeCommonFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore() {
		owner.loadPage(owner.loadedPages, false);
	}
}

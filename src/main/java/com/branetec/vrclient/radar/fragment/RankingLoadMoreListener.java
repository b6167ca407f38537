/*
 * Pull-up load-more hook that requests ranking data for currentPage with false as the second
 * argument. RankingHandler compares that same counter with totalPages.
 */
package com.branetec.vrclient.radar.fragment;

import com.branetec.vrclient.radar.view.PullToRefreshListView;

class RankingLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

	final FiledownRankingListFragment fragment;

	RankingLoadMoreListener(FiledownRankingListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		// 开始下一页搜索数据
		System.out.println("上拉加载数据搜索下一页");

		fragment.requestPage(fragment.currentPage, false);
	}

}

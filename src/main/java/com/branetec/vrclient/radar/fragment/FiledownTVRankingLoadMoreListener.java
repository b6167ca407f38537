/*
 * Requests the next page when the list is pulled up; currentPage counts the pages already loaded,
 * so it is also the zero-based index of the page that comes next.
 */
package com.branetec.vrclient.radar.fragment;

/**
 * 上拉加载数据监听器
 */
class FiledownTVRankingLoadMoreListener implements com.branetec.vrclient.radar.view.PullToRefreshListView.OnLoadMoreListener {

    final FiledownTVRankingListFragment fragment;

    FiledownTVRankingLoadMoreListener(FiledownTVRankingListFragment owner)
    {
        fragment = owner;
    }
    
    @Override
	public void onLoadMore() {
        System.out.println("上拉加载数据搜索下一页");
        fragment.requestPage(fragment.currentPage, false);
    }
   
}

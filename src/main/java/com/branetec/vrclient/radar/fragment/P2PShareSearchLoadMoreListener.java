/*
 * Loads the next page of share search results when the list is pulled up, by calling the
 * activity's loadNextPage.
 */
package com.branetec.vrclient.radar.fragment;

class P2PShareSearchLoadMoreListener implements com.branetec.vrclient.radar.view.PullToRefreshListView.OnLoadMoreListener {

    final P2PShareSearchActivity activity;

    P2PShareSearchLoadMoreListener(P2PShareSearchActivity owner)
    {
        activity = owner;
    }
    
    @Override
	public void onLoadMore() {
        System.out.println("上拉加载数据搜索下一页");
        activity.loadNextPage();
    }
   
}

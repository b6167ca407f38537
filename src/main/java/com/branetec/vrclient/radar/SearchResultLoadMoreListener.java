/*
 * Requests the next results page when the list is pulled up. curPage, which SearchPageThread
 * advances after each stored page, serves as the next zero-based page index.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.radar.view.PullToRefreshListView;

class SearchResultLoadMoreListener
  implements PullToRefreshListView.OnLoadMoreListener
{
  final SearchResultActivity activity;

  SearchResultLoadMoreListener(SearchResultActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onLoadMore()
  {
    System.out.println("上拉加载数据搜索下一页");
    this.activity.requestPage(this.activity.curPage, false);
  }
}

/*
 * Pull-up load-more callback that logs, then asks the fragment for the page at curPage with false
 * as the second argument; NearbyRefreshListener passes true instead.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

class NearbyLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener{
    final RadarPersonFragment fragment;

    NearbyLoadMoreListener(RadarPersonFragment f) {
        fragment = f;
    }

    @Override
    public void onLoadMore() {
        Logger.log("上拉加载数据");
        System.out.println("上拉加载数据");
        fragment.requestPage(fragment.curPage,false);
    }
}

/*
 * Pull-down refresh callback that logs, then calls requestPage with the fragment's current curPage
 * and true, the same call NearbyRetryListener makes after a failed load.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.view.PullToRefreshListView;

class NearbyRefreshListener implements PullToRefreshListView.OnRefreshListener{
    final RadarPersonFragment fragment;

    NearbyRefreshListener(RadarPersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        Logger.log("下拉刷新");
        System.out.println("下拉刷新");
        fragment.requestPage(fragment.curPage,true);
    }
}

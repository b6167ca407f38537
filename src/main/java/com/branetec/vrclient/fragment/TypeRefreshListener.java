/*
 * Pull-to-refresh handler for a type list: it resets loadedPages to zero and reloads from that
 * first page, passing true to loadPage where the retry button passes false.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.radar.view.PullToRefreshListView;

class TypeRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final GameTypeCommonFragment fragment;

    TypeRefreshListener(GameTypeCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadedPages = 0;
        fragment.loadPage(fragment.loadedPages, true);
    }
}

/*
 * Pulling the footer calls loadPage with the current pageCount and both flags false.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.view.PullToRefreshView;

class OnlineTypeRefreshListener implements PullToRefreshView.OnFooterRefreshListener {
    final VROnlineTypeActivity activity;

    OnlineTypeRefreshListener(VROnlineTypeActivity context) {
        this.activity = context;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        activity.loadPage(activity.pageCount, false, false);
    }
}

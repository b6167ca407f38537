/*
 * On a retry click, switches the loading view to its loading state and calls loadNextPage, which
 * requests the page at the current position.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

/**
 * 重新读取的事件监听
 */
class P2PShareSearchRetryClickListener implements android.view.View.OnClickListener {

    final P2PShareSearchActivity activity;

    P2PShareSearchRetryClickListener(P2PShareSearchActivity owner)
    {
        activity = owner;
    }
    
    @Override
	public void onClick(View view) {
		activity.loadAnimView.showLoading();
        activity.loadNextPage();
    }
   
}

/*
 * On a retry click, switches the loading view to its loading state and then calls the fragment's
 * reload, so the indicator appears before the new request begins.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

/**
 * 重新读取的事件监听
 */
class FiledownTVRankingRetryClickListener implements android.view.View.OnClickListener {

    final FiledownTVRankingListFragment fragment;

    FiledownTVRankingRetryClickListener(FiledownTVRankingListFragment owner)
    {
        fragment = owner;
    }
    
    @Override
	public void onClick(View view) {
        fragment.loadAnimView.showLoading();
        fragment.reload();
    }

}

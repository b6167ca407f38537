/*
 * Forwards selection changes in the download list to the host activity, but only when the
 * fragment's activity is a MyDownloadActivity; otherwise the change is ignored.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.adapter.DownloadAdapter;

class DownloadRefreshListener implements DownloadAdapter.OnSelectChangeListener {
    final AllVideoDownLoadFragment fragment;

    DownloadRefreshListener(AllVideoDownLoadFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onSelectChanged() {

        if (fragment.activity != null && (fragment.activity instanceof MyDownloadActivity)) {
            ((MyDownloadActivity) fragment.activity).onDownloadsChanged();
        }
    }
}

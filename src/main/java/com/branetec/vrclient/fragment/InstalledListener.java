package com.branetec.vrclient.fragment;

import com.branetec.vrclient.adapter.DownloadAdapter3;

/**
 * Any adapter action becomes message 4, which reruns the installed query.
 */
class InstalledListener implements DownloadAdapter3.DownloadActionListener {
    final GameInstalledFragment fragment;

    InstalledListener(GameInstalledFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.handler.sendEmptyMessage(4);
    }
}

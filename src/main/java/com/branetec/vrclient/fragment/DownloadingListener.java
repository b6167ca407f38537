/*
 * Turns the download adapter's change callback into a code 4 message to the fragment's handler,
 * which clears the download list and reloads it on the handler's thread.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.adapter.DownloadAdapter2;

class DownloadingListener implements DownloadAdapter2.OnChangedListener {
    final GameDownloadingFragment fragment;

    DownloadingListener(GameDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.handler.sendEmptyMessage(4);
    }
}

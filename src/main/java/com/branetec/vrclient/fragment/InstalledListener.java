/*
 * Turns the installed-games adapter's data-changed callback into a code 4 message to the
 * fragment's handler, which makes InstalledHandler call reloadTasks.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.adapter.InstalledGameAdapter;

class InstalledListener implements InstalledGameAdapter.DownloadActionListener {
    final GameInstalledFragment fragment;

    InstalledListener(GameInstalledFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        fragment.handler.sendEmptyMessage(4);
    }
}

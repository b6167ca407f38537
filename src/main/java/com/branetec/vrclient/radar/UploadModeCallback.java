/*
 * Handles a download request from a file row in the adapter. It records the row position as the
 * selected index, then shows the VIP dialog if the share-file tip flag is set, and otherwise
 * prepares the download directly.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.radar.adapter.RadarUserFileAdapter;
import com.branetec.vrclient.radar.uploadtask.UploadTaskPrefs;

class UploadModeCallback implements RadarUserFileAdapter.DownloadStateListener {
    final RadarUserFileActivity activity;
    UploadModeCallback(RadarUserFileActivity activity){
        this.activity=activity;
    }
    @Override
    public void onStateChanged(int position) {
        activity.selectedIndex = position;
        if (UploadTaskPrefs.isDownShareFileTip(activity
                .getApplicationContext())) {
            activity.showVipDialog();
        } else {
            activity.prepareDownload();
        }

    }
}

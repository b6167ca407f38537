/*
 * Handles a click on the user-file screen by opening the download screen, with that activity as
 * the launching context.
 */
package com.branetec.vrclient.radar;

import android.view.View;

import com.branetec.vrclient.radar.fragment.RadarDownloadActivity;

class DownloadOpenClickListener implements View.OnClickListener {
    final RadarUserFileActivity activity;
    DownloadOpenClickListener(RadarUserFileActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        RadarDownloadActivity.start(activity);
    }
}

/*
 * Click handler that closes an optional dialog and then either starts a download through
 * DownloadHelper right away or shows an ad dialog first. The refresh flag picks video versus game.
 * The helper's currentVideo, videoSelections and currentGame fields supply what to download.
 */
package com.branetec.vrclient.config;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.radar.model.UserPrefs;

class ActionClickListener implements View.OnClickListener {
    final DownloadHelper listener;
    final Dialog dialog;
    final boolean refresh;

    ActionClickListener(DownloadHelper helper, Dialog dialog, boolean refresh) {
        this.listener = helper;
        this.dialog = dialog;
        this.refresh = refresh;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            // The download starts at once when switch three is off, when the helper reports that
            // no ad can be shown, or when vipTime is positive. Only when none of these holds does
            // showAdDialog run, and it receives refresh.
            if (!RemoteConfig.isSwitchThreeEnabled() || !this.listener.canShowAd() || UserPrefs.vipTime > 0L) {
                if (refresh) {
                    // A null videoSelections means a single-video download; otherwise the
                    // selections go to the multi-video start.
                    if (listener.videoSelections == null) {
                        listener.startVideoDownload(listener.currentVideo);
                    } else {
                        listener.startMultiVideoDownload(listener.currentVideo, listener.videoSelections);
                    }
                } else {
                    listener.startGameDownload(listener.currentGame);
                }
            } else {
                listener.showAdDialog(refresh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

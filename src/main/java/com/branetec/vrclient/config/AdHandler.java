/*
 * Handles messages for a DownloadHelper on the Looper of the thread that built it. One message
 * kind shows a short toast in the helper's context. The other closes the interstitial ad, resumes
 * the helper's pending download and reloads the ad.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAdUtil;

/**
 * what 1 toasts the non-empty string in obj. what 2 hides the ad dialog and starts the pending
 * download, a video one when arg1 == 1.
 */
class AdHandler extends Handler {
    final DownloadHelper owner;

    AdHandler(DownloadHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                // A null obj leaves the text empty, so no toast is shown; an obj that is not a
                // String fails the cast.
                String text = "";
                if(message.obj != null) {
                    text = (String)message.obj;
                }
                if(!TextUtils.isEmpty(text)) {
                    Toast.makeText(this.owner.context, text, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                InterstitialAdUtil.getInstance().hideAdDialog();
                // Any arg1 other than 1, including 0 when the field is left unset, starts a
                // non-video download.
                if(message.arg1 == 1) {
                    this.owner.startPendingDownload(true);
                }else {
                    this.owner.startPendingDownload(false);
                }
                InterstitialAdUtil.getInstance().reloadAd(this.owner.context);
        }

    }
}

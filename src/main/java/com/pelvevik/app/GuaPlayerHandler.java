/*
 * Handles the numbered messages that the Gua listeners post. Message 1 shows a connect-timeout
 * toast and finishes, 2 finishes the player, 12 clears exitPending and closes the control popup,
 * and 13 reports "alive". Any other code is ignored.
 */
package com.pelvevik.app;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class GuaPlayerHandler extends Handler {

    final GuaDevicePlayerActivity activity;

    GuaPlayerHandler(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Messages that arrive after the activity has finished are dropped, so delayed posts
            // cannot act on a closed activity.
            if (NetUtils.isActivityFinished(activity)) {
                Logger.debug(GuaDevicePlayerActivity.TAG, "Activity finished");
                return;
            }
            switch (message.what) {
                case 1: // 超时
                    Logger.debug(GuaDevicePlayerActivity.TAG, "连接超时");
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.connect_timeout, 0).show();
                    activity.finishPlayer();
                    return;

                case 2: // 播放结束
                    activity.finishPlayer();
                    return;

                case 12:
                    activity.exitPending = false;
                    activity.dismissControlPopup();
                    return;

                case 13:
                    GuaDevicePlayerActivity.reportStatus(activity, "alive");
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Sends command 5 to the server on a back click and restarts the delayed message 12, which
 * GuaPlayerHandler uses to clear exitPending and close the control popup.
 */
package com.pelvevik.app;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class BackClickListener implements View.OnClickListener {
    final GuaDevicePlayerActivity activity;

    BackClickListener(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void onClick(View view) {
        Logger.debug(GuaDevicePlayerActivity.TAG, "click back");
        // Removing the pending message first means the popup closes four seconds after the latest
        // click.
        activity.handler.removeMessages(12);
        GuaDevicePlayerActivity.sendCommandToServer(activity, 5);
        activity.handler.sendEmptyMessageDelayed(12, 4000L);
    }
}

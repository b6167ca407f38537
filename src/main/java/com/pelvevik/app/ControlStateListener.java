/*
 * Writes the control-channel callbacks of an ILGPlayer to the debug log under the
 * GuaDevicePlayerActivity tag. It does not change any activity state.
 */
package com.pelvevik.app;

import com.pelvevik.lgplayer.ILGPlayer;
import com.branetec.vrclient.config.Logger;

class ControlStateListener implements ILGPlayer.OnControlListener {
    final GuaDevicePlayerActivity activity;

    ControlStateListener(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void onControlError(ILGPlayer ilgplayer, int i) {
        // Only the error code i is logged. Nothing else in the activity reacts to a control error.
        Logger.debug(GuaDevicePlayerActivity.TAG, (new StringBuilder()).append("控制错误,错误代码:").append(i).toString());
    }

    @Override
    public void onControlStart(ILGPlayer ilgplayer) {
        Logger.debug(GuaDevicePlayerActivity.TAG, "控制连接成功");
    }

    @Override
    public void onControlStop(ILGPlayer ilgplayer) {
        Logger.debug(GuaDevicePlayerActivity.TAG, "控制结束");
    }
}

/*
 * Logs the three control-link events of the player used by ComputerPlayerActivity: error with its
 * code, connection start and stop. It changes no state.
 */
package com.pelvevik.app;

import com.pelvevik.lgplayer.ILGPlayer;
import com.branetec.vrclient.config.Logger;

class ComputerControlListener implements ILGPlayer.OnControlListener {
    final ComputerPlayerActivity activity;

    ComputerControlListener(ComputerPlayerActivity computerPlayerActivity) {
        this.activity = computerPlayerActivity;
    }

    @Override
    public void onControlError(ILGPlayer player, int error) {
        Logger.info(ComputerPlayerActivity.TAG, "控制错误,错误代码:" + error);
    }

    @Override
    public void onControlStart(ILGPlayer player) {
        Logger.info(ComputerPlayerActivity.TAG, "控制连接成功");
    }

    @Override
    public void onControlStop(ILGPlayer player) {
        Logger.info(ComputerPlayerActivity.TAG, "控制结束");
    }
}

/*
 * Reacts to ILGPlayer playback events for GuaDevicePlayerActivity by updating the activity's
 * quality, connection and timing fields and by scheduling handler messages. A busy network raises
 * realQuality by one step and asks the player to reconnect. onPlayStart clears that reconnect
 * flag, reports "start", schedules the "alive" report and shows a toast if a reconnect was
 * pending. Errors and stops post message 2 after one second, and GuaPlayerHandler turns that into
 * finishPlayer.
 */
package com.pelvevik.app;

import android.widget.Toast;

import com.pelvevik.lgplayer.ILGPlayer;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

class GuaPlayListener
        implements ILGPlayer.OnPlayListener {
    final GuaDevicePlayerActivity activity;

    GuaPlayListener(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void onNotifyNetBusy() {
        // adaptiveQuality blocks a second step while a reconnect is pending. Because quality 4
        // never gets past this check, 2 becomes 3 and 4 stays as it is.
        if (!activity.adaptiveQuality && activity.player != null && activity.realQuality < 4) {
            activity.adaptiveQuality = true;
            activity.realQuality = 1 + activity.realQuality;
            if (activity.realQuality > 4)
                activity.realQuality = 4;
            activity.player.setReconnect(activity.realQuality);
            // The toast is posted to the handler rather than shown directly.
            activity.handler.post(new ReconnectToast(this));
        }
    }

    @Override
    public void onPlayError(ILGPlayer ilgplayer, int i) {
        // Each error increments qualityIndex, which onPlayPrepare resets to 0. Clearing
        // adaptiveQuality lets a later busy-network notice step quality again.
        activity.qualityIndex = 1 + activity.qualityIndex;
        activity.adaptiveQuality = false;
        Logger.debug(GuaDevicePlayerActivity.TAG, (new StringBuilder()).append("onPlayError 播放失败,错误代码:").append(i).toString());
        Toast.makeText(activity.getApplicationContext(), R.string.play_fail, Toast.LENGTH_SHORT).show();
        // 0x3e8L is 1000 ms. Message 2 makes GuaPlayerHandler call finishPlayer.
        if (activity.handler != null)
            activity.handler.sendEmptyMessageDelayed(2, 0x3e8L);
    }

    @Override
    public void onPlayPrepare(ILGPlayer ilgplayer, int i, int j) {
        activity.qualityIndex = 0;
        Logger.debug(GuaDevicePlayerActivity.TAG, (new StringBuilder()).append("onPlayPrepare 播放准备中 pos=").append(i).toString());
        // For every position except 2, updateConnectAnim is called with false.
        if (2 != i)
            GuaDevicePlayerActivity.updateConnectAnim(activity, false);
    }

    @Override
    public void onPlayStart(ILGPlayer ilgplayer) {
        Logger.debug(GuaDevicePlayerActivity.TAG, "onPlayStart 开始播放");
        activity.connectedSucc = true;
        activity.startTime = System.currentTimeMillis();
        GuaDevicePlayerActivity.updateConnectAnim(activity, true);
        // Removing message 1 cancels the connection timeout, which GuaPlayerHandler would
        // otherwise report with a toast followed by finishPlayer.
        if (activity.handler != null)
            activity.handler.removeMessages(1);
        activity.finishing = true;
        // The flag is read before it is cleared, so the success toast appears only when this start
        // follows a busy-network reconnect.
        boolean wasReconnecting = activity.adaptiveQuality;
        activity.adaptiveQuality = false;
        GuaDevicePlayerActivity.reportStatus(activity, "start");
        // Message 13 makes GuaPlayerHandler report "alive" once, ten seconds after playback
        // starts.
        activity.handler.sendEmptyMessageDelayed(13, 10000L);
        if (wasReconnecting)
            activity.handler.post(new ReconnectSuccessToast(this));
        activity.setImageQuality(false);
    }

    @Override
    public void onPlayStop(ILGPlayer ilgplayer) {
        Logger.debug(GuaDevicePlayerActivity.TAG, "onPlayStop");
        int i = activity.qualityIndex;
        activity.adaptiveQuality = false;
        // The result is set here, before the delayed finishPlayer runs.
        activity.setResult(1);
        if (activity.handler != null)
            activity.handler.sendEmptyMessageDelayed(2, 0x3e8L);
    }

    @Override
    public void onSetImageClarityRet(boolean flag) {
        // A failed clarity change calls setImageQuality(false) again right away, with no limit on
        // attempts.
        if (!flag) {
            Logger.debug(GuaDevicePlayerActivity.TAG, "设置画质失败，重新设置");
            activity.setImageQuality(false);
        } else {
            Logger.debug(GuaDevicePlayerActivity.TAG, "设置画质成功");
        }
    }
}

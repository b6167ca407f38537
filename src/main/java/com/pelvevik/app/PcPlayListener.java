/*
 * Reacts to ILGPlayer playback events for ComputerPlayerActivity. Prepare and start hide the
 * loading view, start cancels the pending message 1, and both an error and a stop finish the
 * activity. errorCount goes up on each error and is reset on prepare. The busy-network and clarity
 * callbacks do nothing.
 */
package com.pelvevik.app;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.ILGPlayer;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

class PcPlayListener
        implements ILGPlayer.OnPlayListener {
    final ComputerPlayerActivity activity;

    PcPlayListener(ComputerPlayerActivity computerplayeractivity) {
        activity = computerplayeractivity;
    }

    @Override
    public void onNotifyNetBusy() {
    }

    @Override
    public void onPlayError(ILGPlayer ilgplayer, int i) {
        activity.errorCount++;
        Logger.debug(ComputerPlayerActivity.TAG, (new StringBuilder()).append("播放失败,错误代码:").append(i).toString());
        // An error shows a toast and closes the activity at once, with no retry.
        Toast.makeText(activity.getApplicationContext(), R.string.connect_fail, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onPlayPrepare(ILGPlayer ilgplayer, int i, int j) {
        activity.errorCount = 0;
        Logger.debug(ComputerPlayerActivity.TAG, "播放准备中");
        // INVISIBLE, so the loading view is hidden by both prepare and start.
        activity.loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayStart(ILGPlayer ilgplayer) {
        Logger.debug(ComputerPlayerActivity.TAG, "开始播放");
        activity.loadingView.setVisibility(View.INVISIBLE);
        // Cancels the activity's pending message 1 now that playback has begun. The handler may be
        // null.
        if (activity.handler != null)
            activity.handler.removeMessages(1);
    }

    @Override
    public void onPlayStop(ILGPlayer ilgplayer) {
        int i = activity.errorCount;
        // A stop closes the activity directly, without the one-second delay that GuaPlayListener
        // uses.
        activity.finish();
    }

    @Override
    public void onSetImageClarityRet(boolean flag) {
    }
}

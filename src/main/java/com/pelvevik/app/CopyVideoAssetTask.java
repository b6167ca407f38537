/*
 * Runnable that copies the bundled video_play_time.avi asset through AssetUtils, then sends
 * message 5 to the activity's handler, which hides the prepare view and starts local playback.
 */
package com.pelvevik.app;

import android.content.res.AssetManager;

class CopyVideoAssetTask implements Runnable {
    final VideoPlayerActivity owner;
    final AssetManager assetManager;

    CopyVideoAssetTask( VideoPlayerActivity activity,
            AssetManager am) {
        owner = activity;
        assetManager = am;
    }

    @Override
    public void run() {
        com.branetec.vrclient.config.Logger.debug(VideoPlayerActivity.TAG,
                "copyVideoFile");
        try {
            com.branetec.vrclient.config.AssetUtils.copyAssetFile(assetManager,
                    "video_play_time.avi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Message 5 is sent even when the copy threw, so local playback is still attempted.
        // Nothing is sent if the handler is null.
        if (owner.handler != null) {
            owner.handler.sendEmptyMessage(5);
        }
    }
}

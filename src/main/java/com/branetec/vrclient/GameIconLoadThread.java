/*
 * Fetches the bitmap at gameInfo.desc off the UI thread and stores it in the activity's
 * shareBitmap; if loading throws, the exception is printed and shareBitmap keeps its previous
 * value.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class GameIconLoadThread extends Thread {
    final GameDetailActivity activity;

    GameIconLoadThread(GameDetailActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            activity.shareBitmap = NetUtils.loadBitmap(activity.gameInfo.desc);
            Logger.info(GameDetailActivity.TAG, "gameInfo.icoUrl:  " + activity.gameInfo.desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Bridges collection sync events to the detail screen: each of the four callbacks only posts a
 * task to the activity's handler. The UI work then runs on the handler's thread rather than on the
 * thread that reports the sync result.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.CollectionSync;

class GameDetailCallback implements CollectionSync.SyncCallback {

    final GameDetailActivity activity;

    GameDetailCallback(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.mHandler.post(new DisableCollectButtonTask(this));
    }

    @Override
    public void onFailure(String msg) {
        activity.mHandler.post(new CollectToastTask(this, msg));
    }

    @Override
    public void onSuccess() {
        activity.mHandler.post(new ToggleCollectTask(this));
    }

    @Override
    public void onRepeat() {
        activity.mHandler.post(new LoginErrorToastTask(this));
    }
}

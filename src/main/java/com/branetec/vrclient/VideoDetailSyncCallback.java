/*
 * Bridges CollectionSync events to the detail activity by posting one runnable per event to the
 * activity's handler. onStart disables the collect views, onSuccess toggles the collection,
 * onFailure shows the message toast, and onRepeat shows the login error.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.CollectionSync;

class VideoDetailSyncCallback implements CollectionSync.SyncCallback {
   final VideoDetailActivity activity;

   VideoDetailSyncCallback(VideoDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onStart() {
      this.activity.handler.post(new DisableCollectButtonsRunnable(this));
   }

   @Override
   public void onFailure(String message) {
      this.activity.handler.post(new CollectMessageRunnable(this, message));
   }

   @Override
   public void onSuccess() {
      this.activity.handler.post(new CollectToggleRunnable(this));
   }

   @Override
   public void onRepeat() {
      this.activity.handler.post(new LoginErrorToastRunnable(this));
   }
}

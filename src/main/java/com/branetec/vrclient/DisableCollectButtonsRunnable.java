/*
 * Posted by VideoDetailSyncCallback.onStart to disable the collect image and the top collect view
 * while a collection sync runs. Each view is skipped while it is still null.
 */
package com.branetec.vrclient;

class DisableCollectButtonsRunnable implements Runnable {
   final VideoDetailSyncCallback callback;

   DisableCollectButtonsRunnable(VideoDetailSyncCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      if(this.callback.activity.collectImage != null) {
         this.callback.activity.collectImage.setEnabled(false);
      }

      if(this.callback.activity.topCollectView != null) {
         this.callback.activity.topCollectView.setEnabled(false);
      }

   }
}

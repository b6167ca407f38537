/*
 * Does the same view disabling as DisableCollectButtonsRunnable, but is posted from
 * FollowSeriesCallback.onStart, and only when checkLogin is false. Null views are skipped.
 */
package com.branetec.vrclient;

class DisableDetailButtonsRunnable implements Runnable {
   final FollowSeriesCallback callback;

   DisableDetailButtonsRunnable(FollowSeriesCallback callback) {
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

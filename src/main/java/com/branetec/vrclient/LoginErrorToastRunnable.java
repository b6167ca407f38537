/*
 * Posted by VideoDetailSyncCallback.onRepeat: it re-enables the collect views, then shows the
 * login_err toast using the application context.
 */
package com.branetec.vrclient;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class LoginErrorToastRunnable implements Runnable {
   final VideoDetailSyncCallback callback;

   LoginErrorToastRunnable(VideoDetailSyncCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      this.callback.activity.enableCollectViews();
      Toast.makeText(this.callback.activity.getApplicationContext(), R.string.login_err, Toast.LENGTH_SHORT).show();
   }
}

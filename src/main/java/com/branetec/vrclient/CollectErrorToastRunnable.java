/*
 * Runs on the UI thread after a follow-series request fails: it picks one short toast, shows it,
 * then calls the activity's enableCollectViews. The collected flag given here comes from the isNew
 * argument of FollowSeriesCallback.onError, not from the activity's own collected state.
 */
package com.branetec.vrclient;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class CollectErrorToastRunnable implements Runnable {
   final FollowSeriesCallback callback;
   final boolean collected;
   final String message;

   CollectErrorToastRunnable(FollowSeriesCallback callback, boolean collected, String message) {
      this.callback = callback;
      this.collected = collected;
      this.message = message;
   }

   @Override
   public void run() {
      Toast toast = null;
      // The constructor flag wins over any message. With the flag false and a null or empty
      // message, the activity's current collected state chooses between the cancel_zhuiju_fail and
      // zhuiju_fail texts.
      if(this.collected) {
         toast = Toast.makeText(this.callback.activity, R.string.login_err, Toast.LENGTH_SHORT);
      } else if(!TextUtils.isEmpty(this.message)) {
         toast = Toast.makeText(this.callback.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT);
      } else {
         if(this.callback.activity.collected) {
            toast = Toast.makeText(this.callback.activity.getApplicationContext(), R.string.cancel_zhuiju_fail, Toast.LENGTH_SHORT);
         } else {
            toast = Toast.makeText(this.callback.activity.getApplicationContext(), R.string.zhuiju_fail, Toast.LENGTH_SHORT);
         }
      }

      toast.show();
      // enableCollectViews is reached on every branch, and only after the toast is shown.
      this.callback.activity.enableCollectViews();
   }
}

/*
 * Posted by VideoDetailSyncCallback.onFailure: it calls enableCollectViews, then shows one short
 * toast. A non-empty message takes priority. Otherwise the activity's collected flag picks
 * collect_txt2 when collected and collect_txt1 when not.
 */
package com.branetec.vrclient;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class CollectMessageRunnable implements Runnable {
   final VideoDetailSyncCallback callback;
   final String message;

   CollectMessageRunnable(VideoDetailSyncCallback callback, String message) {
      this.callback = callback;
      this.message = message;
   }

   @Override
   public void run() {
      // Views are re-enabled before the toast here, whereas CollectErrorToastRunnable does it
      // last.
      this.callback.activity.enableCollectViews();
      Toast toast = null;
      if(!TextUtils.isEmpty(this.message)) {
         toast = Toast.makeText(this.callback.activity.getApplicationContext(), this.message, Toast.LENGTH_SHORT);
      } else if(this.callback.activity.collected) {
         toast = Toast.makeText(this.callback.activity.getApplicationContext(), R.string.collect_txt2, Toast.LENGTH_SHORT);
      } else {
         toast = Toast.makeText(this.callback.activity.getApplicationContext(), R.string.collect_txt1, Toast.LENGTH_SHORT);
      }

      toast.show();
   }
}

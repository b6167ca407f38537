/*
 * Click handler that only calls the sub-type activity's reload method.
 */
package com.branetec.vrclient;

import android.view.View;

class SubTypeRefreshClickListener implements View.OnClickListener {
   final VideoSubTypeActivity activity;

   SubTypeRefreshClickListener(VideoSubTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.reload();
   }
}

/*
 * Click handler that only forwards the tap to the mid activity's jumpToPlayer method.
 */
package com.branetec.vrclient;

import android.view.View;

class VideoMidClickListener implements View.OnClickListener {
   final VideoMidActivity activity;

   VideoMidClickListener(VideoMidActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.jumpToPlayer();
   }
}

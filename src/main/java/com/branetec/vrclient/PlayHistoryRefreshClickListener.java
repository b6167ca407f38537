/*
 * Click handler that asks the play history activity to load its records again through loadRecords.
 */
package com.branetec.vrclient;

import android.view.View;

class PlayHistoryRefreshClickListener implements View.OnClickListener {
   final VideoPlayHistoryActivity activity;

   PlayHistoryRefreshClickListener(VideoPlayHistoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.loadRecords();
   }
}

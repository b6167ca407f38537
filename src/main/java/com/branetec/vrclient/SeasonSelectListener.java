/*
 * Season selection callback for the detail screen: the chosen index is not used, and the activity
 * finishes.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.view.MutiSeasonDialog;

class SeasonSelectListener implements MutiSeasonDialog.OnSeasonSelectedListener {
   final VideoDetailActivity activity;

   SeasonSelectListener(VideoDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSeasonSelected(int index) {
      this.activity.finish();
   }
}

/*
 * Forwards each adapter selection change to the activity's handler as message 5, so
 * PlayHistoryHandler2 refreshes the edit state on the handler's thread.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.adapter.VideoHistoryAdapter;

class PlayHistorySelectListener implements VideoHistoryAdapter.OnSelectChangedListener {
   final VideoPlayHistoryActivity activity;

   PlayHistorySelectListener(VideoPlayHistoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSelectChanged() {
      this.activity.handler.sendEmptyMessage(5);
   }
}

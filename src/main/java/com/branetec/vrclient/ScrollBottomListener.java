/*
 * On reaching the bottom of the scroll view, stores the grid's last visible position in
 * retryCount, then asks the activity to load currentPage with false.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.view.MyScrollView;

class ScrollBottomListener implements MyScrollView.OnScrollBottomListener {
   final VideoSubTypeActivity activity;

   ScrollBottomListener(VideoSubTypeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onScrollToBottom() {
      this.activity.retryCount = this.activity.gridView.getLastVisiblePosition();
      this.activity.loadPage(this.activity.currentPage, false);
   }
}

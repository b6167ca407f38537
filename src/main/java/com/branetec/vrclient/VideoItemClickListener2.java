/*
 * Opens the detail screen for another video by passing the item's id and name to
 * VideoDetailActivity.startDetailWithName. An exception is printed, and the tap does nothing else.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.model.NetVideoInfo;

class VideoItemClickListener2 implements View.OnClickListener {
   final VideoDetailActivity activity;
   final NetVideoInfo item;

   VideoItemClickListener2(VideoDetailActivity activity, NetVideoInfo item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public void onClick(View v) {
      try {
         VideoDetailActivity.startDetailWithName(this.activity, this.item.id, this.item.name);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}

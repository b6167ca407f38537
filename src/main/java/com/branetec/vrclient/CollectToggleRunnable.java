/*
 * Applies a successful collection sync on the UI thread by flipping the current video's local
 * collected state: the brief is removed through VideoCollectionStore, or the video is added
 * through collectVideo. Afterwards the activity's collected flag is re-read from the store rather
 * than assumed. Icons and toast change only when the store agrees with the toggle.
 */
package com.branetec.vrclient;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.VideoCollectionStore;

class CollectToggleRunnable implements Runnable {
   final VideoDetailSyncCallback callback;

   CollectToggleRunnable(VideoDetailSyncCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      // Views are re-enabled first, so the early returns below never leave them disabled.
      this.callback.activity.enableCollectViews();
      if(this.callback.activity.collected) {
         VideoCollectionStore.removeBrief(this.callback.activity.getApplicationContext(), this.callback.activity.videoId);
         // If the brief is still present after removal, the method returns early with the icons
         // unchanged and no toast.
         this.callback.activity.collected = VideoCollectionStore.containsBrief(this.callback.activity.getApplicationContext(), this.callback.activity.videoId);
         if(this.callback.activity.collected) {
            return;
         }

         this.callback.activity.collectImage.setImageResource(R.drawable.video_detail_collection_nor);
         this.callback.activity.collectTopImage.setImageResource(R.drawable.video_detail_top_collection_nor);
         Toast.makeText(this.callback.activity, R.string.cancel_collect, Toast.LENGTH_SHORT).show();
      } else {
         this.callback.activity.collectVideo();
         // The same re-read check applies when adding: if containsBrief is still false, the icons
         // stay in the not-collected state and no toast is shown.
         this.callback.activity.collected = VideoCollectionStore.containsBrief(this.callback.activity.getApplicationContext(), this.callback.activity.videoId);
         if(!this.callback.activity.collected) {
            return;
         }

         this.callback.activity.collectImage.setImageResource(R.drawable.video_detail_collection_press);
         this.callback.activity.collectTopImage.setImageResource(R.drawable.video_detail_top_collection_select);
         Toast.makeText(this.callback.activity, R.string.collect_succ, Toast.LENGTH_SHORT).show();
      }

   }
}

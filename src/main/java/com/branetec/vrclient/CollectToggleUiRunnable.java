/*
 * Updates the detail screen on the UI thread after a follow-series request finishes. The flag
 * comes from the isNew argument of FollowSeriesCallback.onFinish. True expects the video to be
 * gone from the store, and false expects it to be present. In both cases the activity's collected
 * flag is first refreshed from VideoCollectionStore, and icons and toast change only when the
 * store matches that expectation.
 */
package com.branetec.vrclient;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.VideoCollectionStore;

class CollectToggleUiRunnable implements Runnable {
   final FollowSeriesCallback callback;
   final boolean collected;

   CollectToggleUiRunnable(FollowSeriesCallback callback, boolean collected) {
      this.callback = callback;
      this.collected = collected;
   }

   @Override
   public void run() {
      if(this.collected) {
         // If the store still contains the video, only the flag is refreshed, with no icon change
         // or cancel_zhuiju toast.
         this.callback.activity.collected = VideoCollectionStore.containsBrief(this.callback.activity.getApplicationContext(), this.callback.activity.videoId);
         if(!this.callback.activity.collected) {
            this.callback.activity.collectImage.setImageResource(R.drawable.video_detail_collection_nor);
            this.callback.activity.collectTopImage.setImageResource(R.drawable.video_detail_top_collection_nor);
            Toast.makeText(this.callback.activity, R.string.cancel_zhuiju, Toast.LENGTH_SHORT).show();
         }
      } else {
         this.callback.activity.collected = VideoCollectionStore.containsBrief(this.callback.activity.getApplicationContext(), this.callback.activity.videoId);
         if(this.callback.activity.collected) {
            this.callback.activity.collectImage.setImageResource(R.drawable.video_detail_collection_press);
            this.callback.activity.collectTopImage.setImageResource(R.drawable.video_detail_top_collection_select);
            Toast.makeText(this.callback.activity, R.string.zhuiju_succ, Toast.LENGTH_SHORT).show();
         }
      }

      // Reached on every path, so the collect views are re-enabled even when nothing visible
      // changed.
      this.callback.activity.enableCollectViews();
   }
}

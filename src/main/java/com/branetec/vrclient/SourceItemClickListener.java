/*
 * Click handler for one grid item of the detail screen's level adapter. The adapter's doLevelClick
 * runs first for this position and holder, and only then does the activity's onPlayClick run.
 */
package com.branetec.vrclient;

import android.view.View;

class SourceItemClickListener implements View.OnClickListener {
   final VideoDetailActivity.LevelGridAdapter adapter;
   final VideoDetailActivity.LevelGridAdapter.LevelItemHolder entry;
   final int position;

   SourceItemClickListener(VideoDetailActivity.LevelGridAdapter adapter, int position, VideoDetailActivity.LevelGridAdapter.LevelItemHolder entry) {
      this.adapter = adapter;
      this.position = position;
      this.entry = entry;
   }

   @Override
   public void onClick(View v) {
      this.adapter.doLevelClick(this.position, this.entry);
      this.adapter.activity.onPlayClick();
   }
}

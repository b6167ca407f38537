/*
 * Handles a tap on one play source of the detail screen according to its level string. A value
 * ending in .mp4 becomes the activity's play URL and triggers onPlayClick. Any other value is
 * opened as a URI with an ACTION_VIEW intent, followed by a start_web toast.
 */
package com.branetec.vrclient;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.NetVideoInfo;

class PlaySourceClickListener implements View.OnClickListener {
   final VideoDetailActivity activity;
   final NetVideoInfo.LevelEntry source;

   PlaySourceClickListener(VideoDetailActivity activity, NetVideoInfo.LevelEntry source) {
      this.activity = activity;
      this.source = source;
   }

   @Override
   public void onClick(View v) {
      try {
         if(this.source.level.endsWith(".mp4")) {
            this.activity.videoInfo.playUrl = this.source.level;
            this.activity.onPlayClick();
         } else {
            // If no app can handle the URI, startActivity throws, the catch below prints the
            // error, and no toast appears.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.source.level));
            this.activity.startActivity(intent);
            Toast.makeText(this.activity.getApplicationContext(), R.string.start_web, Toast.LENGTH_SHORT).show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}

/*
 * Receives follow-series events from SeriesFollowApi and posts the matching UI work to the detail
 * activity's UI thread, skipping it once the activity is finished. When checkLogin is true, the
 * start and error callbacks do nothing. onFinish acts only when its collected argument is false,
 * and it forwards isNew to CollectToggleUiRunnable.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.SeriesFollowApi;

class FollowSeriesCallback implements SeriesFollowApi.SeriesFollowCallback {
   final VideoDetailActivity activity;
   final boolean checkLogin;

   FollowSeriesCallback(VideoDetailActivity activity, boolean checkLogin) {
      this.activity = activity;
      this.checkLogin = checkLogin;
   }

   @Override
   public void onStart(boolean collected) {
      if(!this.checkLogin && !NetUtils.isActivityFinished(this.activity)) {
         this.activity.runOnUiThread(new DisableDetailButtonsRunnable(this));
      }

   }

   @Override
   public void onFinish(boolean collected, boolean isNew) {
      if(!collected && !NetUtils.isActivityFinished(this.activity)) {
         this.activity.runOnUiThread(new CollectToggleUiRunnable(this, isNew));
      }

   }

   @Override
   public void onError(boolean collected, boolean isNew, String message) {
      if(!this.checkLogin && !NetUtils.isActivityFinished(this.activity)) {
         this.activity.runOnUiThread(new CollectErrorToastRunnable(this, isNew, message));
      }

   }
}

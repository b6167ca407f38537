/*
 * Toggles the detail screen's source list between a wrapped height and an expanded height. The
 * selected state of expandLay is the single record of which mode is active. expandImage and the
 * label text follow that same state, and any exception is printed.
 */
package com.branetec.vrclient;

import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class ExpandSourceListClickListener implements View.OnClickListener {
   final VideoDetailActivity activity;

   ExpandSourceListClickListener(VideoDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      try {
         ViewGroup.LayoutParams layoutParams;
         if(this.activity.expandLay.isSelected()) {
            this.activity.expandLay.setSelected(false);
            this.activity.expandImage.setSelected(false);
            this.activity.expandText.setText(R.string.expand);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. This branch edits the params object in
            // place and, unlike the expand branch, does not call setLayoutParams afterwards.
            this.activity.sourceListView.getLayoutParams().height = -2;
         } else {
            this.activity.expandLay.setSelected(true);
            this.activity.expandImage.setSelected(true);
            this.activity.expandText.setText(R.string.no_expand);
            layoutParams = this.activity.sourceListView.getLayoutParams();
            // The height is 45 per item, passed to NetUtils.dip2px. For example, when
            // randomItemCount() returns 4, dip2px receives 180.
            layoutParams.height = NetUtils.dip2px(this.activity, 45 * this.activity.videoInfo.randomItemCount());
            Logger.debug(VideoDetailActivity.TAG, "sourceListView height" + layoutParams.height);
            this.activity.sourceListView.setLayoutParams(layoutParams);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}

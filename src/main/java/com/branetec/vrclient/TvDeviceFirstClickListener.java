/*
 * Handles a tap on the first entry of the TV device list dialog: it dismisses the dialog if
 * present, logs the entry, then passes its deviceName to onTvTokenReceived as the token. It reads
 * tvDevices at index 0, so the list must hold at least one device or get throws.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.DeviceType;

class TvDeviceFirstClickListener implements View.OnClickListener {
   final VideoDetailActivity activity;
   final Dialog dialog;

   TvDeviceFirstClickListener(VideoDetailActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      if(this.dialog != null) {
         this.dialog.dismiss();
      }

      Logger.info(VideoDetailActivity.TAG, "showTVDevicesListDlg get(0).token: " + ((DeviceType)this.activity.tvDevices.get(0)).deviceName);
      VideoDetailActivity detailActivity = this.activity;
      String token = ((DeviceType)this.activity.tvDevices.get(0)).deviceName;
      detailActivity.onTvTokenReceived(token);
   }
}

/*
 * Click handler that dismisses the given dialog if it is not null, then opens the TV number dialog
 * on the detail activity. An exception from either step is printed and swallowed.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
   final VideoDetailActivity activity;
   final Dialog dialog;

   DialogDismissClickListener(VideoDetailActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      try {
         if(this.dialog != null) {
            this.dialog.dismiss();
         }

         this.activity.showTvNumberDialog();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}

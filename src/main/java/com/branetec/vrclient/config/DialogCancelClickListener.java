/*
 * Handles the cancel button of a dialog shown by DownloadHelper, and reports the cancellation
 * through the helper's callback.
 */
package com.branetec.vrclient.config;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final DownloadHelper helper;
    final Dialog fDialog;

        DialogCancelClickListener(DownloadHelper helper,  Dialog fDialog) {
            this.helper= helper;
            this. fDialog= fDialog;
        }

        /**
         * Dismisses fDialog first, then calls helper.callback.onCancelled. Each step is skipped when
         * its target is null.
         */
        @Override
        public void onClick(View v) {
            // An exception thrown by dismiss or by the callback is printed and swallowed, so the
            // click never propagates a failure.
            try {

                if (fDialog!=null){
                    fDialog.dismiss();
                }
                if(helper.callback!=null){
                    helper.callback.onCancelled();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

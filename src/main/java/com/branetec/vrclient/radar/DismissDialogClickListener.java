/*
 * Handles a cancel-style click by closing the given dialog and doing nothing else. A null dialog
 * is skipped, and any exception thrown while dismissing is printed and swallowed.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final RadarUserFileActivity activity;
    final Dialog dialog;
    DismissDialogClickListener(RadarUserFileActivity activity,Dialog dialog){
        this.activity=activity;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        try{
            if (null != dialog) {
                dialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

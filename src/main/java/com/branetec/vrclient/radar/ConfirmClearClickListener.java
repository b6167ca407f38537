/*
 * Handles the confirm button of the share-file tip dialog: it closes the dialog, clears the tip
 * preference that UploadModeCallback checks, then starts the activity's download preparation.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.radar.uploadtask.UploadTaskPrefs;

class ConfirmClearClickListener implements View.OnClickListener {
    final RadarUserFileActivity activity;
    final
    Dialog dialog;
    ConfirmClearClickListener(RadarUserFileActivity activity,Dialog dialog){
        this.activity=activity;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        try{
            if (null != dialog) {
                dialog.dismiss();
            }
            // The preference is cleared before prepareDownload runs, so it is already updated by
            // the time preparation starts; any exception is only printed.
            UploadTaskPrefs.clearDownShareFileTip(activity.getApplicationContext());
            activity.prepareDownload();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

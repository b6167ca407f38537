/*
 * Handles a click from the user dialog by dismissing it, if present, and then launching the file
 * list screen for the given radar user by id and nickname.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.radar.model.RadarUser;

class OpenFileDialogClickListener implements View.OnClickListener {
    final RadarUserActivity activity;
    final
    Dialog dialog;
    final
    RadarUser item;
    OpenFileDialogClickListener(RadarUserActivity activity,Dialog dialog,RadarUser item){
        this.activity=activity;
        this.dialog=dialog;
        this.item=item;
    }
    @Override
    public void onClick(View view) {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
            // A null item or a failed start is caught below and only printed, so the click then
            // has no visible effect.
            RadarUserFileActivity.start(activity, item.userId, item.userNick);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

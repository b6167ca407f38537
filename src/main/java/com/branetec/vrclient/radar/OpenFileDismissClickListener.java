/*
 * Handles the dismiss-labelled button of the user dialog. It still closes the dialog, when there
 * is one, and then opens the selected radar user's file list by id and nickname.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.radar.model.RadarUser;

class OpenFileDismissClickListener implements View.OnClickListener {
    final RadarUserActivity activity;
    final
    Dialog dialog;
    final
    RadarUser item;
    OpenFileDismissClickListener(RadarUserActivity activity, Dialog dialog, RadarUser item){
        this.activity=activity;
        this.dialog=dialog;
        this.item=item;
    }
    @Override
    public void onClick(View v) {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
            // Starting the file screen is part of this listener's action too; exceptions are
            // printed and swallowed.
            RadarUserFileActivity.start(activity, item.userId, item.userNick);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

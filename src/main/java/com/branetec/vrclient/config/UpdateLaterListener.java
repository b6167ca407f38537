/*
 * Closes the update prompt and does nothing else; ApkUpdater keeps the dialog in updateDialog, so
 * resumeUpdateDialog can show it again.
 */
package com.branetec.vrclient.config;

import android.content.DialogInterface;

class UpdateLaterListener implements DialogInterface.OnClickListener {

    final ApkUpdater owner;

    UpdateLaterListener(ApkUpdater that) {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

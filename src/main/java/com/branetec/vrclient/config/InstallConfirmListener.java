/*
 * Handles the install prompt's confirm button by closing the dialog and then calling installApk on
 * the owner, which opens saveFilePath for installation.
 */
package com.branetec.vrclient.config;

import android.content.DialogInterface;

class InstallConfirmListener implements DialogInterface.OnClickListener {

    final ApkUpdater owner;

    InstallConfirmListener(ApkUpdater that) {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.installApk();
    }
}

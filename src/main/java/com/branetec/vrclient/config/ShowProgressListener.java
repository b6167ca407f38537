/*
 * Handles the update prompt's confirm button: it closes the prompt and calls createProgressDialog,
 * which shows the progress bar and starts the download thread.
 */
package com.branetec.vrclient.config;

import android.content.DialogInterface;

class ShowProgressListener implements DialogInterface.OnClickListener {

    final ApkUpdater owner;

    ShowProgressListener(ApkUpdater that) {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.createProgressDialog();
    }
}

/*
 * Handles the progress dialog's cancel button: it closes the dialog and raises the owner's
 * cancelled flag, which stops the download loop after its current chunk.
 */
package com.branetec.vrclient.config;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {

    final ApkUpdater owner;

    CancelDownloadListener(ApkUpdater that) {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.progressDialog.dismiss();
        owner.cancelled = true;
    }
}

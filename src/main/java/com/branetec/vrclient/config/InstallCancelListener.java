/*
 * Closes the install prompt without installing; the downloaded file stays at its path, so a later
 * checkApkAndInstall can offer it again.
 */
package com.branetec.vrclient.config;

import android.content.DialogInterface;

class InstallCancelListener implements DialogInterface.OnClickListener {

    final ApkUpdater owner;

    InstallCancelListener(ApkUpdater that) {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

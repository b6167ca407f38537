/*
 * Handles the confirm click of an uninstall dialog. It closes the dialog, stops the task's
 * updates, uninstalls its game package and then tells the adapter's listener that the data
 * changed.
 */
package com.branetec.vrclient.adapter;

import android.app.Dialog;
import android.view.View;

import com.download.manager.DownLoadTask;

class UninstallClickListener implements View.OnClickListener {

    final DownLoadTask task;
    final InstalledGameAdapter parent;
    final Dialog dialog;

    UninstallClickListener(InstalledGameAdapter parent, Dialog dialog, DownLoadTask task) {
        this.parent = parent;
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        try {
            if (dialog != null)
                dialog.dismiss();
            // The inner catch stops a failed stop or uninstall from skipping the onDataChanged
            // call below, so the listener is notified either way.
            try {
                task.stopUpdate();
                task.uninstall(parent.context, task.gamepack);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parent.listener != null) {
                parent.listener.onDataChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

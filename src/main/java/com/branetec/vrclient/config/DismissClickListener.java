/*
 * Click handler that closes the given dialog, if there is one, and then asks the GameLibChecker to
 * start its download; an exception from either step is printed and swallowed.
 */
package com.branetec.vrclient.config;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final GameLibChecker controller;
    final Dialog dialog;

    DismissClickListener(GameLibChecker controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // 去下载
            controller.startDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

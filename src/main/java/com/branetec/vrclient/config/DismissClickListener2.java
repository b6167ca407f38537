/*
 * Cancel-button handler for a ShareVoucherManager dialog: it closes the dialog and, for the
 * register type, only writes a debug log.
 */
package com.branetec.vrclient.config;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final ShareVoucherManager owner;
    final Dialog dialog;

    DismissClickListener2(ShareVoucherManager shareVoucherManager, Dialog dialog) {
        this.owner = shareVoucherManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.owner.type.equals(this.owner.registerType)) {
            Logger.debug(ShareVoucherManager.logTag, "注册已经显示过，那么不在提示，取消按钮");
        }
    }
}

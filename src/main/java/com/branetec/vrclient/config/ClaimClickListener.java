/*
 * Confirm-button handler for a ShareVoucherManager dialog. It closes the dialog, then compares the
 * manager's type and subType with its registerType, shareType and giveAction values to pick one
 * follow-up: open registration, fire the manager's callback, or open login. Any other combination
 * only closes the dialog.
 */
package com.branetec.vrclient.config;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.RegisterActivity;

class ClaimClickListener implements View.OnClickListener {
    final ShareVoucherManager owner;
    final Dialog dialog;

    ClaimClickListener(ShareVoucherManager shareVoucherManager, Dialog dialog) {
        this.owner = shareVoucherManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            if (this.owner.type.equals(this.owner.registerType)) {
                Logger.debug(ShareVoucherManager.logTag, "注册已经显示过，那么不在提示，确定按钮");
                RegisterActivity.start(this.owner.context);
            } else if (this.owner.type.equals(this.owner.shareType) && this.owner.subType.equals(this.owner.giveAction) && !this.owner.fromShareFlow) {
                Logger.debug(ShareVoucherManager.logTag, "从播放界面回到详情页第一次显示分享并领取，确定按钮");
                if (this.owner.callback != null) {
                    this.owner.callback.onComplete();
                }
            } else if (this.owner.type.equals(this.owner.shareType) && this.owner.subType.equals(this.owner.giveAction) && this.owner.fromShareFlow) {
                Logger.debug(ShareVoucherManager.logTag, "分享回到详情页未登录情况下，显示登录并领取，确定按钮");
                LoginActivity.start(this.owner.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

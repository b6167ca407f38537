/*
 * Callback that, once a payment has succeeded, resumes on VideoDetailActivity the action that
 * matches payType, by calling startAction with play, download or TVdownload.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.PayHelper;

/**
 * After a paid request, resumes the action the payment was for, using the same type codes as
 * the VIP tip dialog: 3 play, 4 download, 5 and 7 episode download. Nothing happens when not paid.
 */
class PayResultCallback implements PayHelper.PayCallback {
    final VideoDetailActivity activity;
    final int payType;

    PayResultCallback(VideoDetailActivity activity, int payType) {
        this.activity = activity;
        this.payType = payType;
    }

    @Override
    public void onPayResult(boolean paid) {
        Logger.info(VideoDetailActivity.TAG, "pay result type=" + payType + " paid=" + paid);
        if (!paid) {
            return;
        }
        // payType is fixed at construction, and any value other than 3, 4, 5 or 7 is logged and
        // then ignored. For example, type 7 with paid true starts TVdownload.
        if (payType == 3) {
            activity.startAction("play");
        } else if (payType == 4) {
            activity.startAction("download");
        } else if (payType == 5 || payType == 7) {
            activity.startAction("TVdownload");
        }
    }
}

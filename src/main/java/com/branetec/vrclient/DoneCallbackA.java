/*
 * Voucher callback whose onComplete() does nothing; it only keeps the activity passed to its
 * constructor.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.ShareVoucherManager;

class DoneCallbackA implements ShareVoucherManager.VoucherCallback {
    final VideoDetailActivity activity;

    DoneCallbackA(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
    }
}

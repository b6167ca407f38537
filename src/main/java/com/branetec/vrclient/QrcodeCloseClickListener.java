/*
 * Closes the QR code screen by finishing its activity when the attached view is clicked.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * 关闭按钮点击监听
 */
class QrcodeCloseClickListener implements View.OnClickListener {
    final QrcodeActivity activity;

    QrcodeCloseClickListener(QrcodeActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

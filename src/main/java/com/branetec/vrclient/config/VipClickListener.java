/*
 * Starts MyVipActivity with the share dialog's currently bound context when the dialog's VIP area
 * is tapped.
 */
package com.branetec.vrclient.config;

import android.view.View;

import com.branetec.vrclient.MyVipActivity;

class VipClickListener implements android.view.View.OnClickListener {
    final SharePlayDialog owner;

    VipClickListener(SharePlayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        MyVipActivity.start(this.owner.context);
    }
}

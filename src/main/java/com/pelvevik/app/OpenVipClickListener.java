/*
 * Click handler that opens the VIP screen through MyVipActivity.start, passing the player activity
 * as the context to launch from.
 */
package com.pelvevik.app;

import android.view.View;

import com.branetec.vrclient.MyVipActivity;

class OpenVipClickListener implements View.OnClickListener {
    final VideoPlayerActivity owner;

    OpenVipClickListener( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        MyVipActivity.start(owner);
    }
}

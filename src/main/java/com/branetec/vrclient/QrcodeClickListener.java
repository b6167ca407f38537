/*
 * Click listener that opens QrcodeActivity from the video detail screen, with no other state
 * change.
 */
package com.branetec.vrclient;

import android.view.View;

class QrcodeClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    QrcodeClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        QrcodeActivity.start(activity);
    }
}

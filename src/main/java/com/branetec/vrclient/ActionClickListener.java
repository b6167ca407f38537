/*
 * Click handler that reloads the video detail by calling the activity's loadVideoDetail() on every
 * click.
 */
package com.branetec.vrclient;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    ActionClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadVideoDetail();
    }
}

/*
 * Toggles the clicked view's selected state and swaps its background between the open and closed
 * drawables. It then saves a WiFi-check flag that is the inverse of the new selected state.
 */
package com.branetec.vrclient;

import android.view.View;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.WifiChecker;

class PostSwitchClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    PostSwitchClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Example: a selected view becomes unselected, shows post_close and saves true.
        if (view.isSelected()) {
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.post_close);
            WifiChecker.saveState(activity.getApplicationContext(), true);
        } else {
            view.setSelected(true);
            view.setBackgroundResource(R.drawable.post_open);
            WifiChecker.saveState(activity.getApplicationContext(), false);
        }

    }
}

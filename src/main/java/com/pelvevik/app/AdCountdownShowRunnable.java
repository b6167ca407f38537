package com.pelvevik.app;

import android.view.View;

class AdCountdownShowRunnable implements Runnable {
    final VideoPlayerActivity activity;

    AdCountdownShowRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shows the current value at once instead of waiting for the first
        // tick.
        activity.adCountdownView.setVisibility(View.VISIBLE);
        activity.updateAdCountdown(activity.adCountdown);
    }
}

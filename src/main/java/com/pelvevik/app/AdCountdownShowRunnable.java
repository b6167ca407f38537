package com.pelvevik.app;

class AdCountdownShowRunnable implements Runnable {
    final VideoPlayerActivity activity;

    AdCountdownShowRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE. Shows the current value at once instead of waiting for the first
        // tick.
        activity.adCountdownView.setVisibility(0);
        activity.updateAdCountdown(activity.adCountdown);
    }
}

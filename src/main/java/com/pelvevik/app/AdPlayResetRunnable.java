package com.pelvevik.app;

/**
 * Clears ad state, then starts playback of the current video.
 */
class AdPlayResetRunnable implements Runnable {
    final VideoPlayerActivity activity;

    AdPlayResetRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearAdState();
        activity.startPlay(false);
    }
}

package com.pelvevik.app;

/**
 * Clears ad state, then restarts playback of currentVideo.
 */
class AdPlayResetRunnable implements Runnable {
    final VideoPlayerActivity activity;

    AdPlayResetRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clearAdState();
        activity.playVideo(activity.currentVideo);
    }
}

package com.pelvevik.app;

import android.content.DialogInterface;

/**
 * Resumes playback only when the activity is neither finishing nor stopped.
 */
class DismissResumeListener implements DialogInterface.OnDismissListener {
    final VideoPlayerActivity owner;

    DismissResumeListener( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!owner.isFinishing() && !owner.isStopped) {
            owner.setPlaying(true);
        }
    }
}

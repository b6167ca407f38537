package com.pelvevik.app;

import android.content.DialogInterface;

/**
 * Calls access$18400(true) only when the activity is neither finishing nor stopped.
 */
class DismissResumeListener implements DialogInterface.OnDismissListener {
    final VideoPlayerActivity owner;

    DismissResumeListener( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!owner.isFinishing() && !owner.isStopped) {
            VideoPlayerActivity.access$18400(owner, true);
        }
    }
}

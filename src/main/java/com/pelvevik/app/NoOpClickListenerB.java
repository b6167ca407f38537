/*
 * Click listener that does nothing, so a view can accept clicks without triggering any action.
 */
package com.pelvevik.app;

import android.view.View;

class NoOpClickListenerB implements View.OnClickListener {
    final VideoPlayerActivity owner;

    NoOpClickListenerB( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
    }
}

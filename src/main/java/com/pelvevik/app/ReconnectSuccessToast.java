/*
 * Shows the play_reconnect_succ toast for the listener's activity. A duration of 0 is
 * LENGTH_SHORT. GuaPlayListener posts this after a reconnected start.
 */
package com.pelvevik.app;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class ReconnectSuccessToast implements Runnable {
    final GuaPlayListener listener;

    ReconnectSuccessToast(GuaPlayListener guaplaylistener) {
        listener = guaplaylistener;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity.getApplicationContext(),
                R.string.play_reconnect_succ, 0).show();
    }
}

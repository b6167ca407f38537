/*
 * Shows the short play_reconnect toast. GuaPlayListener posts this to the handler when a busy
 * network triggers a quality step and a reconnect.
 */
package com.pelvevik.app;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class ReconnectToast implements Runnable {
    final GuaPlayListener listener;

    ReconnectToast(GuaPlayListener guaplaylistener) {
        listener = guaplaylistener;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity.getApplicationContext(), R.string.play_reconnect, Toast.LENGTH_SHORT)
                .show();
    }
}

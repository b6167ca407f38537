/*
 * Re-enables the collect button and shows the login error toast; it touches views, so it must run
 * on the UI thread.
 */
package com.branetec.vrclient;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class LoginErrorToastTask implements Runnable {
    final GameDetailCallback holder;

    LoginErrorToastTask(GameDetailCallback holder) {
        this.holder = holder;
    }

    public void run() {
        holder.activity.collectImage.setEnabled(true);
        Toast.makeText(holder.activity.getApplicationContext(), R.string.login_err, Toast.LENGTH_SHORT).show();
    }
}

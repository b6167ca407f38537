/*
 * Re-enables the collect button and shows a toast, and since it touches views it must run on the
 * UI thread. A non-empty message is shown as is; otherwise the text is chosen by isCollected,
 * collect_txt2 when true and collect_txt1 when false.
 */
package com.branetec.vrclient;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class CollectToastTask implements Runnable {
    final GameDetailCallback holder;
    final String message;

    CollectToastTask(GameDetailCallback holder, String message) {
        this.holder = holder;
        this.message = message;
    }

    public void run() {
        holder.activity.collectImage.setEnabled(true);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(holder.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(holder.activity.getApplicationContext(), holder.activity.isCollected ? R.string.collect_txt2 : R.string.collect_txt1,
                    Toast.LENGTH_SHORT).show();
        }
    }
}

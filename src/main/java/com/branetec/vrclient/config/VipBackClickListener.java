/*
 * Back button of the VIP queue dialog: stops the countdown and closes the dialog.
 */
package com.branetec.vrclient.config;

import android.view.View;

class VipBackClickListener implements View.OnClickListener {
    final VipQueueDialog queue;

        VipBackClickListener(VipQueueDialog queue) {
            this.queue = queue;
        }

        @Override
        public void onClick(View v) {
            // Clearing the flag stops a pending tick from reposting, even if removeCallbacks
            // misses it.
            queue. countDownRunning = false;
            if (queue. handler != null) {
                queue. handler.removeCallbacks(queue. countDownRunnable);
            }
            queue. dismissQueueDialog();
        }
    }

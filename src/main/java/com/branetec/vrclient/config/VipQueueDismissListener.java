/*
 * Runs when the VIP queue dialog closes by any route; it clears countDownRunning and removes
 * pending ticks from the handler, so the countdown cannot continue after dismissal.
 */
package com.branetec.vrclient.config;

import android.content.DialogInterface;

class VipQueueDismissListener implements DialogInterface.OnDismissListener {
    final VipQueueDialog queue;

        VipQueueDismissListener(VipQueueDialog queue) {
            this.queue = queue;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            queue. countDownRunning = false;
            if (queue. handler != null) {
                queue. handler.removeCallbacks(queue. countDownRunnable);
            }
            Logger.info(VipQueueDialog.TAG,"监听返回键");
        }
    }

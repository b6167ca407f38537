/*
 * Buy button of the VIP queue dialog: closes it, stops the countdown and opens MyVipActivity with
 * the dialog's stored context.
 */
package com.branetec.vrclient.config;

import android.view.View;

import com.branetec.vrclient.MyVipActivity;

class VipBuyClickListener implements View.OnClickListener {
    final VipQueueDialog queue;

        VipBuyClickListener(VipQueueDialog queue) {
            this.queue = queue;
        }

        @Override
        public void onClick(View v) {
            // dismissQueueDialog does not touch context, so the context is still available for the
            // start call below.
            queue.dismissQueueDialog();
            queue.countDownRunning = false;
            if (queue.handler != null) {
                queue. handler.removeCallbacks(queue.countDownRunnable);
            }
            MyVipActivity.start(queue.context);
        }
    }

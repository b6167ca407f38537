/*
 * Handler owned by VipQueueDialog; it handles no messages and serves only as a target for removing
 * countdown callbacks.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Message;

class VipQueueHandler extends Handler {
    final VipQueueDialog queue;

        VipQueueHandler(VipQueueDialog queue) {
            this.queue = queue;
        }

        @Override
        public void handleMessage(Message message) {
            int msg = message.what;
        }
    }

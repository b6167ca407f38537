/*
 * Handler tied to a BlankFragment: each message that arrives while the fragment's activity is
 * still running sets the fragment's loaded flag, whatever its what code is.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;

class BlankFragmentHandler extends Handler {
    final BlankFragment fragment;

    BlankFragmentHandler(BlankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!NetUtils.isActivityFinished(this.fragment.activity)) {
            this.fragment.loaded = true;
            switch (msg.what) {
            }
        }
    }
}

/*
 * Consumes Back key events with a repeat count of zero, so the user cannot close the queue dialog
 * with Back. Other keys, and repeated Back events, return false and are handled normally.
 */
package com.branetec.vrclient.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.branetec.vrclient.config.Logger;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final PlayQueueDialog owner;

    BackKeyListener(final PlayQueueDialog d) {
        owner = d;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Logger.debug(PlayQueueDialog.TAG,"屏蔽返回键");
            return true;
        }
        return false;
    }
}

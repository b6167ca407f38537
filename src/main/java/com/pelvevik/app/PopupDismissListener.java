/*
 * When the popup is dismissed, cancels the pending message 12 and clears exitPending, the same
 * state that message 12 itself resets.
 */
package com.pelvevik.app;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GuaDevicePlayerActivity activity;

    PopupDismissListener(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void onDismiss() {
        activity.handler.removeMessages(12);
        activity.exitPending = false;
    }
}

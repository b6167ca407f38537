/*
 * Lets the Back key advance a HelpTipManager: the key-up shows the next tip. Both key-down and
 * key-up are consumed, so Back never reaches the activity.
 */
package com.branetec.vrclient.config;

import android.view.KeyEvent;
import android.view.View;

class HelpTipKeyListener implements View.OnKeyListener {
    final HelpTipManager owner;

    HelpTipKeyListener(HelpTipManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                owner.showNext();
            }
            // Returning true for both down and up keeps the key-down from reaching other handlers,
            // while only the up moves the tips forward.
            return true;
        }
        return false;
    }
}

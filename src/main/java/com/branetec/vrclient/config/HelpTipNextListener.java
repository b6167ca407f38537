/*
 * Each click on the popup content moves the owning HelpTipManager to its next tip, finishing after
 * the last.
 */
package com.branetec.vrclient.config;

import android.view.View;

class HelpTipNextListener implements View.OnClickListener {
    final HelpTipManager owner;

    HelpTipNextListener(HelpTipManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showNext();
    }
}

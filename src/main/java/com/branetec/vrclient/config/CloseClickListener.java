/*
 * Close-button handler shared by SharePlayDialog and TvDeviceListPopup; each constructor sets one
 * target and leaves the other null.
 */
package com.branetec.vrclient.config;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
    final SharePlayDialog owner;
    final TvDeviceListPopup popup;

    CloseClickListener(SharePlayDialog owner) {
        this.owner = owner;
        this.popup = null;
    }

        CloseClickListener(TvDeviceListPopup popup) {
            this.owner = null;
            this.popup = popup;
        }

    @Override
    public void onClick(View view) {
        // The popup target wins; otherwise the dialog is dismissed if SharePlayDialog still holds
        // one.
        if (popup != null) {
            popup.dismissPopup();
            return;
        }
        if(owner.dialog != null) {
            owner.dialog.dismiss();
        }

    }
}

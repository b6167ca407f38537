/*
 * Closes the device popup when its root area, outside the content panel, is tapped.
 */
package com.branetec.vrclient.config;

import android.view.View;

class PopupBackClickListener implements View.OnClickListener {
    final TvDeviceListPopup popup;

        PopupBackClickListener(TvDeviceListPopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            popup.dismissPopup();
        }
    }

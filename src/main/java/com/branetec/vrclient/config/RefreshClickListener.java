package com.branetec.vrclient.config;

import android.view.View;

/**
 * Listener attached to the refresh icon; its click does nothing, as the list already refreshes on
 * a timer.
 */
class RefreshClickListener implements View.OnClickListener {
    final TvDeviceListPopup popup;

        RefreshClickListener(TvDeviceListPopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {

        }
    }

package com.branetec.vrclient.config;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TvDeviceListPopup popup;

        CloseClickListener(TvDeviceListPopup popup) {
            this.popup = popup;
        }

        /**
         * Close button, with the same effect as tapping the backdrop.
         */
        @Override
        public void onClick(View v) {
            popup.dismissPopup();
        }
    }

/*
 * Gives the popup's content panel an empty click handler, which makes it clickable so taps inside
 * it don't fall through to the root's dismiss listener.
 */
package com.branetec.vrclient.config;

import android.view.View;

class PopupContentClickListener implements View.OnClickListener {
    final TvDeviceListPopup popup;

        PopupContentClickListener(TvDeviceListPopup popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View view) {

        }
    }

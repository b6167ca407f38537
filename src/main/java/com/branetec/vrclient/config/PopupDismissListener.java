/*
 * Cleans up when the device popup window closes by any route. It stops the refresh animation,
 * cancels pending refresh messages, drops the handler and clears the singleton, so the next
 * getInstance builds a fresh popup.
 */
package com.branetec.vrclient.config;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TvDeviceListPopup popup;

        PopupDismissListener(TvDeviceListPopup popup) {
            this.popup = popup;
        }

        @Override
        public void onDismiss() {

            popup.setRefreshAnimation(false);

            if(popup.handler!=null){
                popup.handler.removeMessages(1);
                popup.handler = null;
            }

            if(TvDeviceListPopup.instance!=null){
                TvDeviceListPopup.instance = null;
            }

            Logger.info(TvDeviceListPopup.TAG,"监听返回键");
        }

    }

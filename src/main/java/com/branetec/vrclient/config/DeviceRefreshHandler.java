/*
 * Drives the device-list popup's periodic refresh. Message 1 reloads the list from
 * AppConfig.playerCore, swaps it into the popup, redraws the adapter and schedules the next
 * message 1, so the loop continues until its messages are removed.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class DeviceRefreshHandler extends Handler {
    final TvDeviceListPopup popup;

    DeviceRefreshHandler(TvDeviceListPopup popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        switch (what) {
            // periodic device list refresh
            case 1:
                if (AppConfig.playerCore != null) {
                    popup.deviceList = AppConfig.playerCore.getDeviceList();
                    // A null list from the player core is replaced by an empty one, so the adapter
                    // never sees null.
                    if(popup.deviceList !=null){
                        for (int i = 0; i < popup.deviceList.size(); i++) {
                            Logger.info(TvDeviceListPopup.TAG,"REFRESH deviceList " + popup.deviceList.get(i).toString());
                        }
                    }else{
                        popup.deviceList = new ArrayList<>();
                    }

                    if (popup.adapter != null) {
                        popup.adapter.notifyDataSetChanged();
                    }
                    // Rescheduling happens only while playerCore exists, so a missing core ends
                    // the loop after this pass.
                    popup.handler.sendEmptyMessageDelayed(1, popup.refreshIntervalMs);
                }
                break;
            default:
                break;
        }
    }


}

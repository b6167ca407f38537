/*
 * Keeps the device picked in the adapter as MyHandleFragment.selectedDevice and puts its name into
 * the fragment's nameText.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.adapter.DeviceListAdapter;
import com.branetec.vrclient.model.UrlInfo;

class MyHandleDeviceListener implements DeviceListAdapter.OnDeviceSelectedListener {
    final MyHandleFragment fragment;

    MyHandleDeviceListener(MyHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceSelected(UrlInfo u) {
        try {
            // Assigned before the null check, so null clears the selection but leaves the old name
            // shown; MyHandleSaveTask reads this field.
            fragment.selectedDevice = u;
            if (u != null) {
                fragment.nameText.setText(u.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

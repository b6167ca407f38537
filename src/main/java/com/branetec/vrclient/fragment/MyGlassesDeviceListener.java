/*
 * Records the device picked in the device list adapter on MyGlassesFragment and shows its name in
 * the fragment's name view.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.adapter.DeviceListAdapter;
import com.branetec.vrclient.model.UrlInfo;

class MyGlassesDeviceListener implements DeviceListAdapter.OnDeviceSelectedListener {
    final MyGlassesFragment fragment;

    MyGlassesDeviceListener (MyGlassesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceSelected (UrlInfo u) {
        try {
            // Assigned before the null check, so a null pick clears selectedDevice while the old
            // name stays shown; the save task reads this field.
            fragment.selectedDevice = u;
            if (u != null) {
                fragment.nameView.setText(u.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reports the size at the captured position in SettingActivity.SCREEN_SIZES to the adapter's
 * listener when a row is tapped. It reads the listener at click time and does nothing if none is
 * set.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.SettingActivity;

class ScreenSizeClickListener implements View.OnClickListener {

    final ScreenSizeAdapter adapter;
    final int position;

    ScreenSizeClickListener(ScreenSizeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onSizeSelected(SettingActivity.SCREEN_SIZES[position]);
        }
    }
}

/*
 * Receives a screen size picked from the adapter's list, closes the popup, saves the value as a
 * float preference and refreshes the label.
 */
package com.branetec.vrclient;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.branetec.vrclient.adapter.ScreenSizeAdapter;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.PreferenceUtil;

class ScreenSettingCallback implements ScreenSizeAdapter.ScreenSizeListener {
    final SettingActivity activity;
    final PopupWindow popup;
    final TextView valueLabel;

    ScreenSettingCallback(SettingActivity context, PopupWindow popup, TextView valueLabel) {
        this.activity = context;
        this.popup = popup;
        this.valueLabel = valueLabel;
    }

    @Override
    public void onSizeSelected(float value) {
        // A null popup is skipped, so the value is still saved.
        if (popup != null) {
            popup.dismiss();
        }
        Logger.debug(SettingActivity.TAG, "save screen setting=" + value);
        // The value is saved under "setting_screen_key" first, and the label is refreshed from the
        // activity afterwards.
        PreferenceUtil.putFloat2(activity.getApplicationContext(), "setting_screen_key", value);
        activity.setScreenKeyText(valueLabel);
    }
}

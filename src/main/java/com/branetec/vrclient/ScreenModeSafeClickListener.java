/*
 * Selects the first screen-mode option, clears the second, and lets the activity fill the width
 * and height labels.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ScreenModeSafeClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ImageView firstIcon;
    final TextView firstLabel;
    final ImageView secondIcon;
    final TextView secondLabel;
    final TextView widthLabel;
    final TextView heightLabel;

    ScreenModeSafeClickListener(SettingActivity context, ImageView first, TextView firstText, ImageView second, TextView secondText, TextView widthView, TextView heightView) {
        this.activity = context;
        this.firstIcon = first;
        this.firstLabel = firstText;
        this.secondIcon = second;
        this.secondLabel = secondText;
        this.widthLabel = widthView;
        this.heightLabel = heightView;
    }

    @Override
    public void onClick(View v) {
        // Any exception from the activity's helpers is printed, and the click leaves whatever
        // state had already been applied.
        try {
            activity.setSelectedState(firstIcon, firstLabel, true);
            activity.setSelectedState(secondIcon, secondLabel, false);
            // The labels are filled last, after the selection state has been updated.
            activity.setScreenSizeTexts(widthLabel, heightLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

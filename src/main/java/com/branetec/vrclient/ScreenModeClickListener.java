/*
 * Switches the screen-mode choice to the second option and sets the width and height labels to
 * fixed resource strings.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

class ScreenModeClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ImageView firstIcon;
    final TextView firstLabel;
    final ImageView secondIcon;
    final TextView secondLabel;
    final TextView widthLabel;
    final TextView heightLabel;

    ScreenModeClickListener(SettingActivity context, ImageView first, TextView firstText, ImageView second, TextView secondText, TextView widthView, TextView heightView) {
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
        // Clearing the first option before selecting the second leaves exactly one option shown as
        // selected.
        activity.setSelectedState(firstIcon, firstLabel, false);
        activity.setSelectedState(secondIcon, secondLabel, true);
        // This option uses fixed label strings, while the other screen-mode listeners fill the
        // labels through setScreenSizeTexts.
        widthLabel.setText(R.string.width);
        heightLabel.setText(R.string.height);
    }
}

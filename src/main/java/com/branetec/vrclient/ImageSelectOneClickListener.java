package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;

class ImageSelectOneClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ImageView firstIcon;
    final ImageView secondIcon;

    ImageSelectOneClickListener(SettingActivity context, ImageView first, ImageView second) {
        this.activity = context;
        this.firstIcon = first;
        this.secondIcon = second;
    }

    @Override
    public void onClick(View v) {
        firstIcon.setSelected(true);
        secondIcon.setSelected(false);
        // decodeType 1 goes with the first icon selected; ImageSelectZeroClickListener sets the
        // opposite pair.
        activity.decodeType = 1;
    }
}

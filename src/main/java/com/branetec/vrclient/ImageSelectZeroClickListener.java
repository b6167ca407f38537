package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;

class ImageSelectZeroClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ImageView firstIcon;
    final ImageView secondIcon;

    ImageSelectZeroClickListener(SettingActivity context, ImageView first, ImageView second) {
        this.activity = context;
        this.firstIcon = first;
        this.secondIcon = second;
    }

    @Override
    public void onClick(View v) {
        firstIcon.setSelected(false);
        secondIcon.setSelected(true);
        // decodeType 0 goes with the second icon selected, the reverse of
        // ImageSelectOneClickListener.
        activity.decodeType = 0;
    }
}

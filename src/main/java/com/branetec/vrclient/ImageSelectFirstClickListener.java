package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;

class ImageSelectFirstClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ImageView firstIcon;
    final ImageView secondIcon;

    ImageSelectFirstClickListener(SettingActivity context, ImageView first, ImageView second) {
        this.activity = context;
        this.firstIcon = first;
        this.secondIcon = second;
    }

    /**
     * Selects the first icon and clears the second; unlike ImageSelectOneClickListener it leaves
     * decodeType unchanged.
     */
    @Override
    public void onClick(View v) {
        firstIcon.setSelected(true);
        secondIcon.setSelected(false);
    }
}

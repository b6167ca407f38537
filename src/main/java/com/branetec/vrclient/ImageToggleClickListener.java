package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;

class ImageToggleClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ImageView firstView;
    final ImageView secondView;

    ImageToggleClickListener(SettingActivity context, ImageView toggleA, ImageView toggleB) {
        this.activity = context;
        this.firstView = toggleA;
        this.secondView = toggleB;
    }

    /**
     * Always deselects the first view and selects the second, whatever their current state.
     */
    @Override
    public void onClick(View v) {
        this.firstView.setSelected(false);
        this.secondView.setSelected(true);
    }
}

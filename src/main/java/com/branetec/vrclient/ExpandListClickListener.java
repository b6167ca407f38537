/*
 * Opens the activity's popup below an anchor row, but only while the arrow icon is in its selected
 * state.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ExpandListClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final ImageView arrowIcon;
    final LinearLayout listLayout;
    final LinearLayout anchorLayout;
    final TextView popupLabel;

    ExpandListClickListener(SettingActivity context, ImageView arrow, LinearLayout listView, LinearLayout anchorView, TextView popup) {
        this.activity = context;
        this.arrowIcon = arrow;
        this.listLayout = listView;
        this.anchorLayout = anchorView;
        this.popupLabel = popup;
    }

    @Override
    public void onClick(View v) {
        // When the arrow is not selected, the click does nothing.
        if (arrowIcon.isSelected()) {
            int screenHeight = listLayout.getHeight();
            int[] location = new int[2];
            anchorLayout.getLocationInWindow(location);
            // The offset is the list height minus the anchor's top in the window minus the
            // anchor's height. For example 1200 - 400 - 100 = 700, the space left below the anchor
            // row.
            int yOffset = (screenHeight - location[1]) - anchorLayout.getHeight();
            activity.showPopupWindow(anchorLayout, popupLabel, yOffset);
        }
    }
}

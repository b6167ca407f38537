/*
 * Handles a retry click: it puts the load view into its loading state, then asks the activity to
 * reload the file list.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {
    final RadarUserFileActivity activity;
    RefreshClickListener2(RadarUserFileActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(View view) {
        activity.loadView.showLoading();
        activity.loadFileList();
    }
}

/*
 * Closes the installed games screen by finishing the activity when the attached view is clicked.
 */
package com.branetec.vrclient;

import android.view.View;

class InstalledGameBackListener implements View.OnClickListener {
    final InstalledGameActivity activity;

    InstalledGameBackListener(InstalledGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

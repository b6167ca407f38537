package com.branetec.vrclient.config;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
    final SharePlayDialog owner;

    CloseClickListener(SharePlayDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Dismisses the dialog but keeps the reference. Later checks see isShowing() return false.
        if(owner.dialog != null) {
            owner.dialog.dismiss();
        }

    }
}

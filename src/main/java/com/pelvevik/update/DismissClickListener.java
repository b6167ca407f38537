/*
 * Click handler that closes the dialog it was given; with a null dialog the click does nothing.
 */
package com.pelvevik.update;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final UpdateManager owner;
    final Dialog dialog;

    DismissClickListener(UpdateManager owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}

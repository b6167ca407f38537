/*
 * Closes the adapter's dialog when its cancel button is tapped, and does nothing else. A null
 * dialog is skipped, and any exception from dismiss is printed rather than rethrown.
 */
package com.branetec.vrclient.adapter;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener {
    DismissClickListener(VideoHistoryAdapter videohistoryadapter, Dialog dialog1) {
        super();
        adapter = videohistoryadapter;
        dialog = dialog1;
    }

    final VideoHistoryAdapter adapter;

    final Dialog dialog;

    public void onClick(View view) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

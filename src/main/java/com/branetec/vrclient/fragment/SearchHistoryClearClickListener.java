/*
 * Clears the search history: it dismisses the confirm dialog when present, empties
 * fragment.lastSearchList, then sends message 31 to the fragment's handler. An exception is
 * printed and stops the remaining steps.
 */
package com.branetec.vrclient.fragment;

import android.app.Dialog;
import android.view.View;

class SearchHistoryClearClickListener implements View.OnClickListener {
    final VideoSearchFragment fragment;
    final Dialog dialog;

    SearchHistoryClearClickListener(VideoSearchFragment frag, Dialog d) {
        this.fragment = frag;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            fragment.lastSearchList.clear();
            fragment.handler.sendEmptyMessage(31);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

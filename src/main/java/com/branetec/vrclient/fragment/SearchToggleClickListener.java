/*
 * Click handler that toggles the fragment's suggestion popup: it dismisses the popup with false
 * when it is showing, otherwise calls showIfReady, and does nothing while searchHelper is null.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class SearchToggleClickListener implements View.OnClickListener {
    final VideoSearchFragment fragment;

    SearchToggleClickListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.searchHelper != null) {
            if (this.fragment.searchHelper.isShowing()) {
                this.fragment.searchHelper.dismissPopup(false);
            } else {
                this.fragment.searchHelper.showIfReady();
            }
        }
    }
}

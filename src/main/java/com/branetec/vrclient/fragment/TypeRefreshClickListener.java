/*
 * Retries loading on a type list: it shows the loading state and reloads the page at the current
 * loadedPages value, passing false as loadPage's second argument.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class TypeRefreshClickListener implements View.OnClickListener {
    final GameTypeCommonFragment fragment;

    TypeRefreshClickListener(GameTypeCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoading();
        fragment.loadPage(fragment.loadedPages, false);
    }
}

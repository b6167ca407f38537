/*
 * Retry button handler: it switches the fragment's load view back to its loading state, then calls
 * the fragment's refresh.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class GameCollectionRetryClickListener implements View.OnClickListener {
    final GameCollectionFragment fragment;

    GameCollectionRetryClickListener(GameCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.loadView.showLoading();
        this.fragment.refresh();
    }
}

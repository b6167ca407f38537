/*
 * Handles the refresh button by first hiding the fragment's loading view and then calling
 * reload(true) on the fragment.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

/**
 * 刷新按钮
 */
class DaPianRefreshClickListener implements View.OnClickListener {
    final VideoDaPianFragment fragment;

    DaPianRefreshClickListener(VideoDaPianFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.loadView.hideLoading();
        fragment.reload(true);
    }
}

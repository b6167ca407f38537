/*
 * On a retry tap it opens the fragment's detail popup, the same action the more button performs.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class DaPianRetryClickListener implements View.OnClickListener {
    final VideoDaPianFragment fragment;

    DaPianRetryClickListener(VideoDaPianFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.showDetailPopup();
    }
}

/*
 * Opens the fragment's detail popup when the more button is tapped; it holds no state beyond the
 * fragment.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class DaPianMoreClickListener implements View.OnClickListener {
    final VideoDaPianFragment fragment;

    DaPianMoreClickListener(VideoDaPianFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.showDetailPopup();
    }
}

/*
 * Search click handler that opens RadarSearchActivity through startWithKeyword with the current
 * text of the fragment's search box, passed as is, even when empty.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class RadarSearchClickListener implements View.OnClickListener {
    final RadarPersonFragment fragment;

    RadarSearchClickListener(RadarPersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String keyword = fragment.searchText.getText().toString();
        RadarSearchActivity.startWithKeyword(fragment.activity, keyword);
    }
}

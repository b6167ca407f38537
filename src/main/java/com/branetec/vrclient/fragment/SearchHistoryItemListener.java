/*
 * When a history entry is tapped, it turns off loadEnabled, passes the entry's text to
 * fillSearchText and then to startSearch, in that order. An exception is printed and stops the
 * remaining steps.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.view.SearchHistoryLinearLayout;

class SearchHistoryItemListener implements SearchHistoryLinearLayout.OnItemClickListener {
    final VideoSearchFragment fragment;

    SearchHistoryItemListener(VideoSearchFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onItemClick(View view, String text) {
        try {
            fragment.loadEnabled = false;
            fragment.fillSearchText(text);
            fragment.startSearch(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

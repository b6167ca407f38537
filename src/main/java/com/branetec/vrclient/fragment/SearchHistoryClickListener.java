/*
 * Click handler for a search-history entry: it clears loadEnabled so SearchTextWatcher skips
 * suggestions for the text change that filling the box causes. It then fills the box, reports the
 * key as a hot search and starts the search, printing any exception.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.view.SearchHistoryLinearLayout;

class SearchHistoryClickListener implements SearchHistoryLinearLayout.OnItemClickListener {
    final VideoSearchFragment fragment;

    SearchHistoryClickListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, String key) {
        try {
            this.fragment.loadEnabled = false;
            this.fragment.fillSearchText(key);
            this.fragment.reportHotSearch(key);
            this.fragment.startSearch(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

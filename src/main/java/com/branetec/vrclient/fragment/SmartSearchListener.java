/*
 * Callback through which SmartSearchManager queries and drives VideoSearchFragment. It reports
 * whether the activity is finished, whether the box holds text, which view to anchor to, and
 * whether a suggestion still matches what is typed. Choosing a suggestion clears loadEnabled,
 * fills the box and starts the search, so the fill fetches no suggestions.
 */
package com.branetec.vrclient.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.SmartSearchManager;

class SmartSearchListener implements SmartSearchManager.SmartSearchCallback {
    final VideoSearchFragment fragment;

    SmartSearchListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isBlocked() {
        return NetUtils.isActivityFinished(this.fragment.getActivity());
    }

    @Override
    public boolean isKeywordAllowed(String query) {
        String editStr = this.fragment.searchEdit.getText().toString().trim();
        // A suggestion is allowed only while the trimmed box text starts with it: query "vr"
        // passes for box text "vr game" but not for "game".
        return !TextUtils.isEmpty(editStr) && editStr.startsWith(query);
    }

    @Override
    public View getAnchorView() {
        return this.fragment.rootView.findViewById(R.id.video_search_title);
    }

    @Override
    public void onQueryChanged(String query) {
        Logger.debug(VideoSearchFragment.TAG, "SmartSearchLoadUtil onclick");
        this.fragment.loadEnabled = false;
        this.fragment.fillSearchText(query);
        this.fragment.startSearch(query);
    }

    @Override
    public boolean isEnabled() {
        return this.fragment.searchEdit.getText().toString().trim().length() > 0;
    }
}

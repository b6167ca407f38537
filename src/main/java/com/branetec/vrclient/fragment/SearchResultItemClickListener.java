/*
 * Click handler for the ranking grid: the clicked position indexes the fragment's hotList, and its
 * label is searched the same way a history entry is. loadEnabled is cleared first so the text
 * change fetches no suggestions, then the box is filled, the label reported and the search
 * started.
 */
package com.branetec.vrclient.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.branetec.vrclient.model.VoteInfo;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final VideoSearchFragment fragment;

    SearchResultItemClickListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VoteInfo voteInfo = this.fragment.hotList.get(position);
        this.fragment.loadEnabled = false;
        this.fragment.fillSearchText(voteInfo.label);
        this.fragment.reportHotSearch(voteInfo.label);
        this.fragment.startSearch(voteInfo.label);
    }
}

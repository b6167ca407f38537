/*
 * Starts SearchResultActivity with the suggestion at this listener's position under the
 * "searchstr" extra. The string is read from the adapter's list at tap time, so it reflects the
 * list as it is then.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Intent;
import android.view.View;

import com.branetec.vrclient.radar.SearchResultActivity;

class SuggestClickListener implements View.OnClickListener {

    final SearchSuggestAdapter adapter;
    final int position;

    SuggestClickListener(SearchSuggestAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, SearchResultActivity.class);
        intent.putExtra("searchstr", adapter.items.get(position));
        adapter.activity.startActivity(intent);
    }
}

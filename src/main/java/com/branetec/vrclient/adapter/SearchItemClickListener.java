/*
 * Passes the keyword of a tapped suggestion row to the SmartSearchAdapter's callback through
 * onQueryChanged, after logging the click. The callback is read at click time, so nothing is
 * passed on while it is unset.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class SearchItemClickListener implements View.OnClickListener {

    final SmartSearchAdapter adapter;
    final String keyword;

    SearchItemClickListener(SmartSearchAdapter adapter, String keyword) {
        this.adapter = adapter;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        Logger.debug(SmartSearchAdapter.logTag, "click");
        if (adapter.callback != null) {
            adapter.callback.onQueryChanged(keyword);
        }
    }
}

/*
 * Turns each selection change in the history adapter into message 5, so the edit bar update runs
 * through the activity's handler.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.adapter.HistoryVideoAdapter;

class PlayHistoryLoadListener implements HistoryVideoAdapter.OnSelectionChangedListener {
    final VROnlinePlayHistoryActivity activity;

    PlayHistoryLoadListener(VROnlinePlayHistoryActivity context) {
        this.activity = context;
    }

    @Override
    public void onSelectionChanged() {
        activity.handler.sendEmptyMessage(5);
    }
}

/*
 * Background job that deletes the selected play history entries from the store, then sends message
 * 4 so the handler reloads the list.
 */
package com.branetec.vrclient;

import java.util.List;

import com.branetec.vrclient.config.ZhiboHistoryStore;
import com.branetec.vrclient.model.LiveInfo;

class PlayHistoryDeleteTask implements Runnable {
    final VROnlinePlayHistoryActivity activity;

    PlayHistoryDeleteTask(VROnlinePlayHistoryActivity context) {
        this.activity = context;
    }

    @Override
    public void run() {
        try {
            List<LiveInfo> itemList = activity.filterSelected(activity.historyItems);
            // A null selection removes nothing, but message 4 is still sent.
            if (itemList != null) {
                // When every item is selected, one call clears the whole store instead of removing
                // the entries one title at a time.
                if (itemList.size() == activity.historyItems.size()) {
                    ZhiboHistoryStore.clearHistory(activity.getApplicationContext());
                } else {
                    for (LiveInfo item : itemList) {
                        ZhiboHistoryStore.removeHistory(activity.getApplicationContext(), item.liveTitle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is sent after the try block, so the list is reloaded even when a deletion threw an
        // exception.
        activity.handler.sendEmptyMessage(4);
    }
}

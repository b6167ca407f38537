/*
 * Applies play history updates on the handler's thread, using message codes sent by the delete
 * task and the selection listener.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;

class PlayHistoryHandler extends Handler {
    final VROnlinePlayHistoryActivity activity;

    PlayHistoryHandler(VROnlinePlayHistoryActivity context) {
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Messages that arrive after the activity has finished are ignored.
            if (NetUtils.isActivityFinished(activity)) {
                return;
            }
            switch (msg.what) {
                // Code 4, sent after a deletion: reload the history and close edit mode.
                case 4: {
                    activity.loadHistory();
                    activity.updateEditBar(false);
                    break;
                }
                // Code 3 updates the empty view and refreshes the adapter if one exists.
                case 3: {
                    activity.updateEmptyView();
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Code 6 only reloads the history.
                case 6: {
                    activity.loadHistory();
                    break;
                }
                // Code 5, sent when the selection changes: updateEditBar(false).
                case 5: {
                    activity.updateEditBar(false);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

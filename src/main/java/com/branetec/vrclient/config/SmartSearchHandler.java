/*
 * Delivers search suggestions to SmartSearchManager on the handler's thread. For what 1 it
 * replaces the owner's suggestions with the result, then refreshes the popup if it is open or
 * opens it if not.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class SmartSearchHandler extends Handler {
    final SmartSearchManager owner;

    SmartSearchHandler(SmartSearchManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            // Results are dropped while no listener is set or while the listener reports itself
            // blocked.
            if (owner.listener != null) {
                if (!owner.listener.isBlocked()) {
                    if (message.what == 1) {
                        List results = (List<String>) message.obj;
                        if (results != null) {
                            // The list is refilled in place rather than replaced, which keeps the
                            // same object that createPopup handed to the adapter.
                            owner.suggestions.clear();
                            owner.suggestions.addAll(results);
                            if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
                                owner.adapter.notifyDataSetChanged();
                                return;
                            }
                            owner.showPopup();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Opens the detail screen for the package bound to a clicked item by passing its packId and name
 * to GameDetailActivity.startWithName; an exception from the launch is printed and swallowed.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.model.PackInfo;

class GameActionClickListener implements View.OnClickListener {
    final GameDetailActivity activity;
    final PackInfo item;

    GameActionClickListener(GameDetailActivity activity, PackInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        try {
            GameDetailActivity.startWithName(activity, item.packId, item.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

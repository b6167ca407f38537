/*
 * Runs the detail activity's loadData on each click of the view this listener is attached to.
 */
package com.branetec.vrclient;

import android.view.View;

class GameDetailClickListener implements View.OnClickListener {
    final GameDetailActivity activity;

    GameDetailClickListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadData();
    }
}

/*
 * Opens the detail screen for one game when its list row is tapped, passing the adapter's context
 * and the game's pack id and name; any exception from the launch is only printed.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.GameDetailActivity;
import com.branetec.vrclient.model.PackInfo;

class GameItemClickListener implements View.OnClickListener {
    final GameListAdapter2 adapter;
    final PackInfo game;

    GameItemClickListener(GameListAdapter2 gameListAdapter2, PackInfo packInfo) {
        this.adapter = gameListAdapter2;
        this.game = packInfo;
    }

    public void onClick(View view) {
        try {
            GameDetailActivity.startWithName(this.adapter.context, this.game.packId, this.game.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

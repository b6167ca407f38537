/*
 * Opens the detail screen for one recommended game, using the pack id and name of the PackInfo
 * captured when the listener was created; any failure to start it is caught and logged.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.GameDetailActivity;
import com.branetec.vrclient.model.PackInfo;

class RecommendItemClickListener2 implements View.OnClickListener {
    final GameRecommendFragment fragment;
    final PackInfo game;

    RecommendItemClickListener2(GameRecommendFragment fragment, PackInfo game) {
        this.fragment = fragment;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        try {
            GameDetailActivity.startWithName(fragment.activity, game.packId, game.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

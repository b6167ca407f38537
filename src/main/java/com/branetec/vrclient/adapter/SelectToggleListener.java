/*
 * Handles taps on a GameCollectionAdapter item. In the adapter's selection mode it flips the
 * game's selected flag, mirrors it on the select icon and notifies the adapter's listener;
 * otherwise it opens the game's detail screen.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.GameDetailActivity;
import com.branetec.vrclient.model.PackInfo;

class SelectToggleListener implements View.OnClickListener {
    final GameCollectionAdapter panel;
    final PackInfo game;
    final GameCollectionAdapter.GameCollectionHolder holder;

    SelectToggleListener(GameCollectionAdapter adapter, PackInfo gamePackInfo, GameCollectionAdapter.GameCollectionHolder gameCollection) {
        this.panel = adapter;
        this.game = gamePackInfo;
        this.holder = gameCollection;
    }

    public void onClick(View view) {
        try {
            if (this.panel.selectionMode) {
                try {
                    boolean isSelected;
                    if (this.game.selected) {
                        isSelected = false;
                    } else {
                        isSelected = true;
                    }
                    this.game.selected = isSelected;
                    // The flag is written first and the icon reads it back, so view and model
                    // agree before the listener, if any, is told of the change.
                    this.holder.selectIcon.setSelected(this.game.selected);
                    if (this.panel.selectionListener != null) {
                        this.panel.selectionListener.onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                GameDetailActivity.startWithName(this.panel.context, this.game.packId, this.game.name);
            }
        } catch (Exception e2) {
        }
    }
}

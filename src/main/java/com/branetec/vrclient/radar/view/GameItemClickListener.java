/*
 * Forwards a click on one game item to the owning layout's item listener, passing the clicked view
 * and this item's name, and does nothing while no listener is set.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

class GameItemClickListener implements View.OnClickListener {
    final NewGameLinearLayout owner;
    final String itemName;

    GameItemClickListener(NewGameLinearLayout layout, String string) {
        this.owner = layout;
        this.itemName = string;
    }

    @Override
    public void onClick(View view) {
        try {
            if (owner.itemClickListener != null) {
                owner.itemClickListener.onItemClick(view, itemName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

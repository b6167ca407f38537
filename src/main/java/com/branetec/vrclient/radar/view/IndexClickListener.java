/*
 * Reports a click on a radar item to the owning view's callback as the index its user had in the
 * user list when showItems built the item, and ignores the click while no callback is set.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

class IndexClickListener implements View.OnClickListener {

    final int index;
    final RandomLinearLayoutView owner;
    
    IndexClickListener(RandomLinearLayoutView view, int index){
        this.owner = view;
        this.index = index;
    }
    @Override
    public void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onItemClick(index);
        }
    }
    
}

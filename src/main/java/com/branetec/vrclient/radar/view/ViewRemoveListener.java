/*
 * Ends an item's exit animation by making the item unclickable and GONE. The item stays attached
 * until hideChildren in RandomLinearLayoutView removes children that are GONE on the next show.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class ViewRemoveListener implements Animation.AnimationListener {
    final RandomLinearLayoutView owner;
    final LinearLayout layout;
    
    ViewRemoveListener(RandomLinearLayoutView view, LinearLayout layout){
        this.owner = view;
        this.layout = layout;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setOnClickListener(null);
        layout.setClickable(false);
        layout.setVisibility(View.GONE);
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        return;
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
        return;
    }
}

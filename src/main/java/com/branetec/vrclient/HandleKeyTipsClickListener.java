/*
 * Steps the key tips screen through two states on click: the first click sets guideShown and shows
 * the play guide image, the next click closes the tips.
 */
package com.branetec.vrclient;

import android.view.View;

import com.pelvevik.lgplayer.R;

class HandleKeyTipsClickListener implements View.OnClickListener {
    final HandleKeyTipsActivity activity;

    HandleKeyTipsClickListener(HandleKeyTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.guideShown) {
                activity.closeTips();
            } else {
                activity.guideShown = true;
                activity.showTipsImage(R.drawable.play_opt_guide);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

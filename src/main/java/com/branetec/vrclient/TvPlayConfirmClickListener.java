/*
 * Confirm button of the TV play dialog. When the given text view is selected, it enables auto-play
 * and calls onPlayClick; otherwise it opens the TV number dialog. The dialog is dismissed in both
 * cases.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.branetec.vrclient.model.NetVideoInfo;

class TvPlayConfirmClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final TextView textView;
    final Dialog dialog;

    TvPlayConfirmClickListener(VideoDetailActivity activity, TextView textView, Dialog dialog) {
        this.activity = activity;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            if (textView.isSelected()) {
                activity.autoPlay = true;
                // curLevel is replaced by tvLevelIndex before onPlayClick runs, and only when
                // isOne holds for the video's attrs and maxLevel is above 1.
                if (NetVideoInfo.isOne(activity.videoInfo.attrs) && activity.videoInfo.maxLevel > 1) {
                    activity.curLevel = activity.tvLevelIndex;
                }

                activity.onPlayClick();
            } else {
                activity.showTvNumberDialog();
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Handles the confirm button of the adapter's network dialog. It closes the dialog, then asks the
 * adapter to play the captured item.
 */
package com.branetec.vrclient.adapter;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.model.MediaItem;

class ConfirmClickListener implements android.view.View.OnClickListener {
    ConfirmClickListener(VideoHistoryAdapter videohistoryadapter, Dialog dialog1, MediaItem mediaitem) {
        super();
        adapter = videohistoryadapter;
        dialog = dialog1;
        video = mediaitem;
    }

    final VideoHistoryAdapter adapter;

    final Dialog dialog;

    final MediaItem video;

    public void onClick(View view) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Passing false makes playVideo run its connectivity test, so an enabled item with no
            // network gets a toast instead of playback.
            adapter.playVideo(video, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

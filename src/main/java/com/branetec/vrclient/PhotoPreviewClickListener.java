/*
 * Opens the photo preview at the clicked position over the first count files of the game, wrapping
 * each file in a PhotoItem and passing the list to RadarFeedAdapter.showPhotoPreview.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.radar.adapter.RadarFeedAdapter;
import com.photoselector.model.PhotoItem;

import java.util.ArrayList;

class PhotoPreviewClickListener implements View.OnClickListener {
    final GameDetailActivity activity;
    final int count;
    final int position;

    PhotoPreviewClickListener(GameDetailActivity activity, int count, int position) {
        this.activity = activity;
        this.count = count;
        this.position = position;
    }

    public void onClick(View v) {
        try {
            ArrayList<PhotoItem> photoList = new ArrayList<PhotoItem>();
            // count must not exceed files.size(); a larger count throws here and the preview is
            // not opened.
            for (int i = 0; i < count; i++) {
                photoList.add(new PhotoItem(activity.gameInfo.files.get(i)));
            }
            RadarFeedAdapter.showPhotoPreview(activity, position, photoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

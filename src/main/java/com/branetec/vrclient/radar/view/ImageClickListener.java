/*
 * Handles a click on one image slot. A slot with a non-empty path opens the owner's preview at the
 * slot's position. An empty slot starts the photo selector, passing the owner's current selection
 * under the "selectphotoslist" key.
 */
package com.branetec.vrclient.radar.view;

import android.os.Bundle;
import android.view.View;

import com.photoselector.ui.PhotoSelectorActivity;

class ImageClickListener implements View.OnClickListener {

    final int position;
    final String path;
    final NewShowImageLayout owner;
    
    ImageClickListener(NewShowImageLayout layout, String path, int position){
        owner = layout;
        this.path = path;
        this.position = position;
    }
    
    @Override
    public void onClick(View view) {
        try {
            // Null and the empty string both count as an empty slot and lead to the selector.
            if (path != null && path.compareTo("") != 0) {
                owner.openPreview(position);
            } else {
                Bundle bundle = new Bundle();
                bundle
                        .putSerializable("selectphotoslist",owner.selectedPhotos);
                com.photoselector.util.PhotoNavigator.startActivityForResult(owner.activity,
                        PhotoSelectorActivity.class, bundle, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

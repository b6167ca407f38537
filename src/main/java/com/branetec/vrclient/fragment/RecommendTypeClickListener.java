/*
 * Opens VideoTypeActivity for the tapped category from the fragment's activity, passing the item's
 * id, name, image and detail together with true.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoTypeActivity;
import com.branetec.vrclient.model.CategoryItem;

class RecommendTypeClickListener implements View.OnClickListener {
    final VideoRecommendFragment fragment;
    final CategoryItem item;

    RecommendTypeClickListener(VideoRecommendFragment frag, CategoryItem info) {
        this.fragment = frag;
        this.item = info;
    }

    @Override
    public void onClick(View v) {
        VideoTypeActivity
                .launchWithDetails(fragment.activity, item.id, item.name, true, item.image, item.detail);
    }
}

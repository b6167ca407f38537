/*
 * Passes the id of its CategoryItem to the fragment's adapterListener when an item view is tapped.
 * Nothing happens if no listener is set, and exceptions are printed instead of propagated.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.model.CategoryItem;

class RecommendItemClickListener implements View.OnClickListener {
    final VideoRecommendFragment fragment;
    final CategoryItem item;

    RecommendItemClickListener(VideoRecommendFragment frag, CategoryItem info) {
        this.fragment = frag;
        this.item = info;
    }

    @Override
    public void onClick(final View arg0) {
        try {
            if (fragment.adapterListener != null) {
                fragment.adapterListener.onItemClick(item.id);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Opens the first top category of the recommend fragment by passing its id to the fragment's
 * adapter listener; if topGroups has no entry at index 0, the exception is caught and logged and
 * nothing opens.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.model.CategoryInfo;

class RecommendFirstItemClickListener implements View.OnClickListener {
    final GameRecommendFragment fragment;

    RecommendFirstItemClickListener(GameRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            CategoryInfo item = (CategoryInfo) fragment.topGroups.get(0);
            if(fragment.adapterListener != null && item != null){
                fragment.adapterListener.onTypeClick(item.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Opens the second top category of the recommend fragment by passing its id to the fragment's
 * adapter listener; if topGroups has no entry at index 1, the exception is caught and logged and
 * nothing opens.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.model.CategoryInfo;

class RecommendSecondItemClickListener implements View.OnClickListener {
    final GameRecommendFragment fragment;

    RecommendSecondItemClickListener(GameRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            CategoryInfo item = (CategoryInfo) fragment.topGroups.get(1);
            if(fragment.adapterListener != null && item != null){
                fragment.adapterListener.onTypeClick(item.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Forwards a click on one search-history entry to the layout's itemClickListener, along with that
 * entry's keyword. The listener is read at click time, so one set later still receives the click,
 * and a null listener means no action.
 */
package com.branetec.vrclient.view;

import android.view.View;

class SearchHistoryClickListener implements View.OnClickListener {
     final SearchHistoryLinearLayout layout;
     final String keyword;

    SearchHistoryClickListener(SearchHistoryLinearLayout layout, String key){
         this.layout = layout;
         this.keyword = key;
    }

    @Override
    public void onClick(View v) {
        try {
            if (layout.itemClickListener != null) {
                layout.itemClickListener.onItemClick(v, keyword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

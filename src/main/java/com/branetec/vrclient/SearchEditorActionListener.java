/*
 * Runs a search when the keyboard's search action fires: hides the soft keyboard, resets
 * lastKeyword and calls doSearch.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 搜索框事件监听
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final AllSearchResultActivity activity;

    SearchEditorActionListener(AllSearchResultActivity context) {
        this.activity = context;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action returns false, so the text view's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) activity.searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method is active for this window.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            activity.lastKeyword = null;
            activity.doSearch();
            // Returning true marks the search action as consumed.
            return true;
        }
        return false;
    }
}

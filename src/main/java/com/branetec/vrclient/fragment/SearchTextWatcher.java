/*
 * Text watcher on VideoSearchFragment's search box that shows the cancel button whenever the box
 * has text and drives search suggestions. While loadEnabled is true, non-empty text asks
 * searchHelper for suggestions and empty text dismisses its popup. When loadEnabled is false, only
 * the cancel button is updated and loadEnabled is turned back on, so just that one change skips
 * suggestions.
 */
package com.branetec.vrclient.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.branetec.vrclient.config.Logger;

class SearchTextWatcher implements TextWatcher {
    final VideoSearchFragment fragment;

    SearchTextWatcher(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if (this.fragment.loadEnabled) {
                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    this.fragment.cancelButton.setVisibility(View.GONE);
                    this.fragment.searchHelper.dismissPopup(true);
                    return;
                }
                this.fragment.cancelButton.setVisibility(View.VISIBLE);
                // Text longer than 10 characters, e.g. 11, leaves suggestions alone: nothing is
                // fetched and the popup is not dismissed.
                if (keyword.length() <= 10) {
                    this.fragment.searchHelper.fetchSuggestions(keyword);
                    return;
                }
                return;
            }
            if (TextUtils.isEmpty(s.toString())) {
                this.fragment.cancelButton.setVisibility(View.GONE);
            } else {
                this.fragment.cancelButton.setVisibility(View.VISIBLE);
            }
            this.fragment.loadEnabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.debug(VideoSearchFragment.TAG, "beforeTextChanged: " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit makes the cursor visible again.
        this.fragment.searchEdit.setCursorVisible(true);
        Logger.debug(VideoSearchFragment.TAG, "content: " + s.toString());
    }
}

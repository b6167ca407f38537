/*
 * Handles the keyboard's search action on VideoSearchFragment's search box. It hides the soft
 * keyboard and takes the trimmed typed text, or the box's hint when nothing was typed. It then
 * either starts a search with that text or shows a toast when no usable text remains. Other editor
 * actions are passed on, not consumed.
 */
package com.branetec.vrclient.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final VideoSearchFragment fragment;

    SearchEditorActionListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        InputMethodManager imManager = (InputMethodManager) this.fragment.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager.isActive()) {
            imManager.hideSoftInputFromWindow(tv.getApplicationWindowToken(), 0);
        }
        String txt = this.fragment.searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            // When the box is empty the hint text is searched instead; a hint equal to the
            // search_tips string counts as no input below.
            txt = this.fragment.searchEdit.getHint().toString().trim();
        }
        if (TextUtils.isEmpty(txt) || txt.equals(this.fragment.getString(R.string.search_tips))) {
            Toast.makeText(this.fragment.activity, R.string.search_input_empty, Toast.LENGTH_SHORT).show();
        } else {
            Logger.debug(VideoSearchFragment.TAG, "输入内容txt：　" + txt);
            this.fragment.startSearch(txt);
        }
        // Returning true consumes the search action even when only the toast was shown.
        return true;
    }
}

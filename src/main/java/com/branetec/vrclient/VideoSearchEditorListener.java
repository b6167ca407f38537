/*
 * Handles the search key of the keyboard for VideoSearchResultActivity by hiding the keyboard,
 * then storing the text as searchKeyword and calling requestSearch.
 */
package com.branetec.vrclient;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

/** The keyboard's search key in VideoSearchResultActivity searches for the trimmed text. */
class VideoSearchEditorListener implements TextView.OnEditorActionListener {
	final VideoSearchResultActivity activity;

	VideoSearchEditorListener(VideoSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false, so the editor keeps its default behaviour for them.
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			return false;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hidden before the check, so the keyboard closes even when the input is empty.
		imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		// Spaces are trimmed, so "  vr  " searches for "vr" and input made only of spaces counts
		// as empty.
		String text = activity.searchEditText.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(activity.getApplicationContext(), R.string.search_input_empty, Toast.LENGTH_SHORT).show();
		} else {
			// Stored before requestSearch, which runs the search for this keyword.
			activity.searchKeyword = text;
			activity.requestSearch();
		}
		// Returns true in both cases, so an empty search also consumes the key.
		return true;
	}
}

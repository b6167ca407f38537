/*
 * Shows the search box's clear button only while the box holds text, deciding after every edit;
 * the two earlier callbacks are left empty.
 */
package com.branetec.vrclient;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear button of VideoSearchResultActivity's search box only while it holds text. */
class VideoSearchTextWatcher implements TextWatcher {
	final VideoSearchResultActivity activity;

	VideoSearchTextWatcher(VideoSearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE frees the button's space while the box is empty, and any edit
		// that empties the box hides the button again.
		activity.cancelSearchButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
	}
}

/*
 * Reacts to edits in the search input. After each change the clear button's visibility is updated,
 * each change makes the cursor visible again, and the text is logged both before and during the
 * change.
 */
package com.branetec.vrclient.radar.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.branetec.vrclient.config.Logger;

/**
 * Shows the clear button only while the search input has text.
 */
class P2PShareSearchTextWatcher implements TextWatcher {

	final P2PShareSearchActivity activity;

	P2PShareSearchTextWatcher(P2PShareSearchActivity owner) {
		activity = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// Converting to a string first means an empty Editable hides the button.
			if (TextUtils.isEmpty(s.toString())) {
				activity.clearButton.setVisibility(View.GONE);
			} else {
				activity.clearButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Logger.info(P2PShareSearchActivity.TAG, "beforeTextChanged: " + s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The cursor is turned on at every change, so it cannot stay hidden while the user is
		// typing.
		activity.searchInput.setCursorVisible(true);
		Logger.info(P2PShareSearchActivity.TAG, "content: " + s.toString());

	}

}

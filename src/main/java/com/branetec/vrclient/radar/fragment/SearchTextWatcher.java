/*
 * Keeps the search box's clear button in step with the text. The button is shown while the field
 * has characters and hidden when it is empty.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

	final RadarSearchFragment fragment;

	SearchTextWatcher(RadarSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String txt = s.toString();

		System.out.println("afterTextChanged: " + txt);

		if ((txt == null) || (txt.compareTo("") == 0)) {
			fragment.cancelButton.setVisibility(View.GONE);
		} else {
			try {
				fragment.cancelButton.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, so the cursor reappears as soon as the user types.
		fragment.searchEditText.setCursorVisible(true);
	}

}

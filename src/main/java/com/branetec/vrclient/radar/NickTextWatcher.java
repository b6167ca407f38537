/*
 * Reads the activity's nickDeleteLayout once in the constructor, so that view must exist before
 * the watcher is created.
 */
package com.branetec.vrclient.radar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Nickname field of the register form: its clear button shows only while there is text.
 */
class NickTextWatcher implements TextWatcher {

	final View deleteLayout;

	NickTextWatcher(RegisterActivity activity) {
		this.deleteLayout = activity.nickDeleteLayout;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		// Empty text hides the button and frees its space; any typed character shows it again.
		if (text == null || text.compareTo("") == 0) {
			deleteLayout.setVisibility(View.GONE);
			return;
		}
		deleteLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}
}

/*
 * The constructor overload picks the login or register screen's clear button, and the view is
 * copied once, so that field must be assigned first. After that, only the view's visibility
 * changes.
 */
package com.branetec.vrclient.radar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Phone field of the login and register forms: its clear button shows only while there is text.
 */
class PhoneTextWatcher implements TextWatcher {

	final View deleteLayout;

	PhoneTextWatcher(LoginActivity activity) {
		this.deleteLayout = activity.clearPhoneLayout;
	}

	PhoneTextWatcher(RegisterActivity activity) {
		this.deleteLayout = activity.phoneDeleteLayout;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		// Clearing the field hides the button and frees its space; typing anything shows it again.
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

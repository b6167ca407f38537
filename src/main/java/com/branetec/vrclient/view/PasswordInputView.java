/*
 * An EditText with one helper that focuses it and asks the input method to show the keyboard.
 */
package com.branetec.vrclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The box the TV's connection number is typed into.
 */
public class PasswordInputView extends EditText {

	public PasswordInputView(Context context) {
		super(context);
	}

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Focuses the box and brings up the keyboard for it.
	 */
	public void showSoftInput() {
		// The box is made focusable first, because requestFocus has no effect on a view that can't
		// take focus.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a request that the input method may decline. The null check covers
			// a missing service.
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

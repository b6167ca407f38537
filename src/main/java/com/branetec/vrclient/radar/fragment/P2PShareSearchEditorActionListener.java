/*
 * Starts a search when the keyboard's search action is pressed. It hides the soft keyboard if the
 * input method is active, sets the activity's keyword to null, calls loadNextPage and returns true
 * to consume the event. Any other action returns false, so default handling continues.
 */
package com.branetec.vrclient.radar.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class P2PShareSearchEditorActionListener implements TextView.OnEditorActionListener {

	final P2PShareSearchActivity activity;

	P2PShareSearchEditorActionListener(P2PShareSearchActivity owner) {
		activity = owner;
	}
    
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager) activity.searchInput.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			activity.keyword = null;
			activity.loadNextPage();
			return true;
		}
		return false;
	}

}

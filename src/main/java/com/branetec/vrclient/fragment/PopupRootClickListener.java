/*
 * Keeps the fragment only to call its dismissFilterPopup when the popup's outer view is tapped.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

/**
 * A tap on the filter popup's backdrop closes the popup without applying the filter.
 */
class PopupRootClickListener implements View.OnClickListener {
	final SanDCommonFragment fragment;

	PopupRootClickListener(SanDCommonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissFilterPopup();
	}
}

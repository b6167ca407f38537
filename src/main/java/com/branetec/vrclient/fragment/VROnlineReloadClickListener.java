/*
 * Click handler that shows the fragment's popup window and requests no data.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class VROnlineReloadClickListener implements View.OnClickListener {
	final VROnlineFragment fragment;

	VROnlineReloadClickListener(VROnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showPopupWindow();
	}
}

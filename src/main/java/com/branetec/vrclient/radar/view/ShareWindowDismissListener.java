/*
 * Closes the share popup when its full-screen root view is tapped.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

class ShareWindowDismissListener implements View.OnClickListener {
    final ShareWindow owner;
    
    ShareWindowDismissListener(ShareWindow win) {
        owner = win;
    }
    
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}

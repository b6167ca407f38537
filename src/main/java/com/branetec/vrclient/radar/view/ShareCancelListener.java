/*
 * Closes the share popup when its cancel button is tapped.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

class ShareCancelListener implements View.OnClickListener {
    final ShareWindow owner;
    
    ShareCancelListener(ShareWindow win) {
        owner = win;
    }
    
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}

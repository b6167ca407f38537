/*
 * Closes the save-picture popup when its full-screen root view is tapped.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

class SavePicDismissListener implements View.OnClickListener {
    final SavePicWindow owner;
    
    SavePicDismissListener(SavePicWindow win) {
        owner = win;
    }
    
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}

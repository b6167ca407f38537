/*
 * Closes the save-picture popup when its cancel button is tapped.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

class SavePicCancelListener implements View.OnClickListener {
    final SavePicWindow owner;
    
    SavePicCancelListener(SavePicWindow win) {
        owner = win;
    }
    
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}

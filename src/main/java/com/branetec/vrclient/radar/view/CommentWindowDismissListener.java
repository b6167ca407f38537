/*
 * Closes the comment popup by calling the owner's dismiss when its full-screen root view is
 * tapped.
 */
package com.branetec.vrclient.radar.view;

import android.view.View;

class CommentWindowDismissListener implements View.OnClickListener {
    final CommentEditWindow owner;
    
    CommentWindowDismissListener(CommentEditWindow win) {
        owner = win;
    }
    
	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}

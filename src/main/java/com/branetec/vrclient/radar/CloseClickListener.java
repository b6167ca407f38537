/*
 * Click handler that finishes the FileDownRankActivity it was created with, closing that screen.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	
	final FileDownRankActivity activity;
	
	CloseClickListener(FileDownRankActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

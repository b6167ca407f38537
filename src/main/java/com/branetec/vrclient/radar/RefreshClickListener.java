/*
 * Hides FileDownRankActivity's loading view and calls loadData again to retry the fetch.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class RefreshClickListener implements View.OnClickListener{
	
	final FileDownRankActivity activity;
	
	RefreshClickListener(FileDownRankActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadAnimView.hideLoading();
		activity.loadData();
	}

}

/*
 * Click handler that only hides FileManagerActivity's loading view; it starts no reload itself.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{
	
	final FileManagerActivity activity;
	
	ReloadClickListener(FileManagerActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadView.hideLoading();
	}

}

/*
 * Closes the option dialog, if one was given, and passes option 4 with the stored item position to
 * DetailActivity.handleDownloadClick.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class FirstOptionClickListener implements View.OnClickListener{
	final DetailActivity activity;
	final Dialog dialog;
	final int position;

	FirstOptionClickListener(DetailActivity activity, Dialog dialog, int position){
		this.activity=activity;
		this.dialog=dialog;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		try {
			if(dialog!=null){
				// The dialog is dismissed first, so it is gone even if the download call throws.
				dialog.dismiss();
			}
			activity.handleDownloadClick(4, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

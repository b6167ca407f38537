/*
 * Click handler that dismisses the dialog given at construction, doing nothing when that dialog is
 * null and printing any exception instead of propagating it.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener{

	final DetailActivity activity;
	final Dialog dialog;
	
	DismissClickListener(DetailActivity aty, Dialog dialog){
		this.activity = aty;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		try{
			if (dialog != null) {
				dialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

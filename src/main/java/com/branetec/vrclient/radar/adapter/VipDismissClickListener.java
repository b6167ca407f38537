/*
 * Click handler that opens the VIP screen through MyVipActivity.start, then dismisses the given
 * dialog if it is non-null. An exception from either step is printed, and one thrown by start
 * skips the dismiss.
 */
package com.branetec.vrclient.radar.adapter;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.MyVipActivity;

class VipDismissClickListener implements View.OnClickListener {

	final RadarUserFileAdapter adapter;
	final Dialog dialog;

	VipDismissClickListener(RadarUserFileAdapter adapter, Dialog dialog) {
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			MyVipActivity.start(adapter.context);
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

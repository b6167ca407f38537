/*
 * UI-thread handler that shows LoadVouchersTask's outcome in MyVoucherActivity, ignoring messages
 * that arrive after the activity has finished.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.Voucher;

import java.util.List;

/** Shows LoadVouchersTask's result in MyVoucherActivity: 1 the vouchers (obj), 2 none, 3 failed. */
class MyVoucherHandler extends Handler {
	final MyVoucherActivity activity;

	MyVoucherHandler(MyVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (NetUtils.isActivityFinished(activity)) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.hideLoading();
			// Clearing and then adding replaces the list's contents in place, so a reload does not
			// duplicate entries.
			activity.vouchers.clear();
			activity.vouchers.addAll((List<Voucher>) msg.obj);
			activity.voucherAdapter.notifyDataSetChanged();
			break;
		case 2:
			// Cases 2 and 3 leave the load view showing its empty or failed state and do not touch
			// the list.
			activity.loadAnimView.showEmpty();
			break;
		case 3:
			activity.loadAnimView.showLoadFailed();
			break;
		}
	}
}

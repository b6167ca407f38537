/*
 * Click listener for MyVoucherActivity's load view that starts the voucher request again through
 * loadVouchers.
 */
package com.branetec.vrclient;

import android.view.View;

/** Retry on the load view of MyVoucherActivity loads the vouchers again. */
class MyVoucherRetryListener implements View.OnClickListener {
	final MyVoucherActivity activity;

	MyVoucherRetryListener(MyVoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadVouchers();
	}
}

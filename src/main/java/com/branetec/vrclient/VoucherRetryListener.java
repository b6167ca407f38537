/*
 * Wires the retry control of VoucherActivity's load view to a fresh voucher load.
 */
package com.branetec.vrclient;

import android.view.View;

/** Retry on the load view of VoucherActivity loads the vouchers again. */
class VoucherRetryListener implements View.OnClickListener {
	final VoucherActivity activity;

	VoucherRetryListener(VoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The result comes back through VoucherHandler, just as it does for the first load.
		activity.loadVouchers();
	}
}

/*
 * Runs the voucher fetch off the main thread and hands the outcome to VoucherActivity's handler as
 * a what code, with the list as obj.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.model.Voucher;

import java.util.List;

/**
 * Loads the user's vouchers for the package VoucherActivity was opened for and posts 1 with the
 * list, 2 when there are none, 3 on failure.
 */
class VoucherLoadThread extends Thread {
	final VoucherActivity activity;

	VoucherLoadThread(VoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<Voucher> vouchers = null;
		try {
			vouchers = LoadVouchersTask.fetchVouchers(activity.pid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A thrown fetch leaves vouchers null and gives 3. An empty list gives 2 and any other
		// list gives 1, so the handler never gets an empty list under 1.
		activity.handler.sendMessage(activity.handler.obtainMessage(vouchers == null ? 3 : (vouchers.isEmpty() ? 2 : 1), vouchers));
	}
}

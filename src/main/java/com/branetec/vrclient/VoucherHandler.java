/*
 * Takes the what code that VoucherLoadThread posts and updates VoucherActivity's two lists, its
 * adapter or its load view to match.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.Voucher;

import java.util.List;

/**
 * Shows VoucherLoadThread's result in VoucherActivity: 1 the vouchers (obj), all of which are
 * offered as usable, with the one chosen before marked; 2 none; 3 failed.
 */
class VoucherHandler extends Handler {
	final VoucherActivity activity;

	VoucherHandler(VoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The load runs on its own thread and can end after the screen has closed, so results for
		// a finishing or destroyed activity are dropped.
		if (NetUtils.isActivityFinished(activity)) {
			return;
		}
		switch (msg.what) {
		case 1:
			activity.hideLoading();
			activity.voucherList.clear();
			// Unchecked cast: with code 1, obj is the non-empty list the thread fetched.
			activity.voucherList.addAll((List<Voucher>) msg.obj);
			activity.selectedVoucherList.clear();
			// Every loaded voucher goes into selectedVoucherList before markSelections runs. The
			// adapter is notified last, so the list redraws with both lists filled.
			activity.selectedVoucherList.addAll(activity.voucherList);
			activity.markSelections();
			activity.voucherAdapter.notifyDataSetChanged();
			break;
		case 2:
			activity.loadView.showEmpty();
			break;
		case 3:
			activity.loadView.showLoadFailed();
			break;
		}
	}
}

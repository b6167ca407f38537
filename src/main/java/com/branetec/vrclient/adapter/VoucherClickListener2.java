/*
 * Click handler for one voucher row: it holds the row's position and holder and forwards each
 * click to VoucherAdapter2.doItemClick.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

class VoucherClickListener2 implements View.OnClickListener {
	final VoucherAdapter2 adapter;
	final int position;
	final VoucherAdapter2.VoucherHolder holder;

	VoucherClickListener2(VoucherAdapter2 adapter, int position,
			VoucherAdapter2.VoucherHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		adapter.doItemClick(position, holder);
	}

}

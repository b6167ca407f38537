/*
 * Forwards a tap on a voucher's use button to the adapter's selectVoucher, with the row position
 * and holder captured when that row was last bound.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

class VoucherClickListener implements View.OnClickListener {
    final VoucherAdapter adapter;
    final int position;
    final VoucherAdapter.VoucherHolder holder;

    VoucherClickListener(VoucherAdapter adapter, int i, VoucherAdapter.VoucherHolder voucherHolder) {
        this.adapter = adapter;
        this.position = i;
        this.holder = voucherHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.selectVoucher(this.position, this.holder);
    }
}

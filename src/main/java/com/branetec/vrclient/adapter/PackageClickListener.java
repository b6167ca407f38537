/*
 * Routes a tap on a VIP package row to the adapter's handleItemClick, with the position and holder
 * captured when the row was bound. Because getView rebinds it on every call, a recycled row
 * reports its current position.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

class PackageClickListener implements View.OnClickListener {
    final VipPackageAdapter adapter;

    final int position;

    final VipPackageAdapter.ViewHolder holder;

    PackageClickListener(VipPackageAdapter vippackageadapter, int i, VipPackageAdapter.ViewHolder viewholder) {
        super();
        adapter = vippackageadapter;
        position = i;
        holder = viewholder;
    }

    public void onClick(View view) {
        adapter.handleItemClick(position, holder);
    }
}

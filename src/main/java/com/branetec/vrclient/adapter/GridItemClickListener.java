/*
 * Forwards a tap on a DownloadGridAdapter2 cell to the adapter's item click listener with the
 * one-based number captured at bind time. It does nothing when no listener is registered.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

class GridItemClickListener implements View.OnClickListener {

    final DownloadGridAdapter2 adapter;
    final int position;

    GridItemClickListener(DownloadGridAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

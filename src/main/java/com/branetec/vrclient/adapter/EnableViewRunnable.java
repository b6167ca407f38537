/*
 * Re-enables the row view that DownloadItemClickListener2 disabled, once its 500 ms post delay has
 * passed.
 */
package com.branetec.vrclient.adapter;

class EnableViewRunnable implements Runnable {
    final DownloadItemClickListener2 owner;

    EnableViewRunnable(DownloadItemClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.setEnabled(true);
    }
}

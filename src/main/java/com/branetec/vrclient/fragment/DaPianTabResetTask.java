/*
 * Posted 200 ms after a tab tap to let the full type panel receive touches again.
 */
package com.branetec.vrclient.fragment;

class DaPianTabResetTask implements Runnable {
    final DaPianTabClickListener holder;

    DaPianTabResetTask(DaPianTabClickListener h) {
        this.holder = h;
    }

    @Override
    public void run() {
        holder.fragment.allTypeLayout.setInterceptAll(false);
    }
}

/*
 * Runnable posted after a later comment page loads; it smoothly scrolls the detail scroll view 300
 * pixels below its current position.
 */
package com.branetec.vrclient.radar;

class ScrollDownRunnable implements Runnable {

    final DetailHandler owner;

    ScrollDownRunnable(DetailHandler detailHandler) {
        owner = detailHandler;
    }

    @Override
    public void run() {
        owner.activity.scrollView
                .smoothScrollTo(
                        0,
                        owner.activity.scrollView
                                .getScrollY() + 300);
    }

}

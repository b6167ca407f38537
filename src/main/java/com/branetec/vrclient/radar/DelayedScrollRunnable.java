/*
 * Runnable posted with a delay that smoothly scrolls the detail screen's scroll view 300 pixels
 * further down from its current offset.
 */
package com.branetec.vrclient.radar;

class DelayedScrollRunnable implements Runnable {

    final DetailHandler owner;


    DelayedScrollRunnable(DetailHandler detailHandler) {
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

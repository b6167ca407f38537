/*
 * Smoothly scrolls the detail page 300 pixels below its current offset, and the ScrollView keeps
 * the target within its content.
 */
package com.branetec.vrclient;

class ScrollDownDelayedRunnable implements Runnable {
    final GameDetailHandler outer;

    ScrollDownDelayedRunnable(GameDetailHandler outer) {
        this.outer = outer;
    }

    public void run() {
        outer.activity.scrollView.smoothScrollTo(0, outer.activity.scrollView.getScrollY() + 300);
    }
}

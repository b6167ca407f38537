/*
 * Smoothly scrolls the detail activity's scroll view 300 pixels below its position at the moment
 * run executes.
 */
package com.branetec.vrclient;

class ScrollDownRunnable implements Runnable {

    final VideoDetailHandler handler;

    ScrollDownRunnable(VideoDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.scrollView.smoothScrollTo(0, handler.activity.scrollView.getScrollY() + 300);
    }
}

/*
 * Smoothly scrolls the sub-type screen's scroll view 300 pixels below its current position.
 * SubTypeHandler posts it with a 100 ms delay.
 */
package com.branetec.vrclient;

class SmoothScrollDownRunnable implements Runnable {
   final SubTypeHandler handler;

   SmoothScrollDownRunnable(SubTypeHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      this.handler.activity.scrollView.smoothScrollTo(0, this.handler.activity.scrollView.getScrollY() + 300);
   }
}

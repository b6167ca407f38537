/*
 * Runnable that MyZhuiJuHandler posts after a page is appended. It smooth-scrolls the fragment's
 * scroll view 300 pixels below its current position.
 */
package com.branetec.vrclient.fragment;

class ScrollDownTask implements Runnable {
	final MyZhuiJuHandler handler;

	ScrollDownTask(MyZhuiJuHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.fragment.scrollView.smoothScrollTo(0, handler.fragment.scrollView.getScrollY() + 300);
	}
}

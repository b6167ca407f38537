/*
 * Runnable that MyZhuiJuHandler posts after a first page loads. It moves the fragment's scroll
 * view straight to the top without animation.
 */
package com.branetec.vrclient.fragment;

class ScrollToTopTask implements Runnable {
	final MyZhuiJuHandler handler;

	ScrollToTopTask(MyZhuiJuHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.fragment.scrollView.scrollTo(0, 0);
	}
}

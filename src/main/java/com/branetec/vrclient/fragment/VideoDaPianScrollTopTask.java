/*
 * Delayed task that moves the fragment's scroll view back to its top-left, reached through the
 * handler's fragment field.
 */
package com.branetec.vrclient.fragment;

class VideoDaPianScrollTopTask implements Runnable {
	final VideoDaPianHandler handler;

	VideoDaPianScrollTopTask(VideoDaPianHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.fragment.scrollView.scrollTo(0, 0);
	}
}

/*
 * The target is worked out when the task runs, 300 pixels past the current offset; scrollY 1200
 * gives 1500.
 */
package com.branetec.vrclient.fragment;

/**
 * 将ScrollView向下滚动的任务
 */
class VideoDaPianSmoothScrollTask implements Runnable {
	final VideoDaPianHandler handler;

	VideoDaPianSmoothScrollTask(VideoDaPianHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.fragment.scrollView.smoothScrollTo(0,
				handler.fragment.scrollView.getScrollY() + 300);
	}
}

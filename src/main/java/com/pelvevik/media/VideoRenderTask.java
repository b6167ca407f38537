/*
 * Only calls PlayerViewEx.videoRender, so the render thread ends when that method returns.
 */
package com.pelvevik.media;

/**
 * Body of PlayerViewEx's render thread: drains the video decoder until told to quit.
 */
class VideoRenderTask implements Runnable {
	final PlayerViewEx view;

	VideoRenderTask(PlayerViewEx view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.videoRender();
	}
}

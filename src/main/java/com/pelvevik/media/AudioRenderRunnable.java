/*
 * Only calls AudioPlayerEx.audioRenderBuiltin, so the thread ends when that method returns.
 */
package com.pelvevik.media;

/**
 * Body of AudioPlayerEx's render thread: plays decoded audio until told to quit.
 */
class AudioRenderRunnable implements Runnable {
	final AudioPlayerEx player;

	AudioRenderRunnable(AudioPlayerEx player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.audioRenderBuiltin();
	}
}

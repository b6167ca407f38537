/*
 * Keeps MediaPlayerActivity's player drawing only into a live surface. The surface is attached
 * when it is created and detached when it is destroyed; size changes are only logged.
 */
package com.pelvevik.app;

import android.view.SurfaceHolder;

import com.pelvevik.decoder.PlayerUtils;

/**
 * Hands MediaPlayerActivity's video surface to its NativePlayer while the surface exists.
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback {

	final MediaPlayerActivity activity;

	VideoSurfaceCallback(MediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		activity.player.setSurface(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		PlayerUtils.log("video surface " + width + "x" + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The surface is cleared before this callback returns, so the player holds no surface that
		// is already gone.
		activity.player.setSurface(null);
	}
}

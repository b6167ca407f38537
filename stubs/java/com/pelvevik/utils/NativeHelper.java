// Stand-in for the native RTSP client library, which is not in the tree (see the class comment).
package com.pelvevik.utils;

import android.os.Handler;
import android.view.SurfaceView;

import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.media.IAudioPlayer;

/**
 * Stand-in for the app's native RTSP client, whose library is not part of this build. It connects
 * to nothing: startRtsp reports the failure to the handler set with setHandler, as a
 * PlayerUtils.MSG_LOG message (obj: the text) followed by MSG_QUIT. No video or audio ever reaches
 * the views or the audio player, and input sent to the remote side is dropped.
 */
public class NativeHelper {

	/** Sent to the handler when playback has ended and the screen should close. */
	public static final int MSG_QUIT = 0x103;

	private static Handler handler = null;

	public static void setHandler(Handler h) {
		handler = h;
	}

	/** In milliseconds; 0 means no limit. */
	public static void nativeSetMaxDelayTime(int ms) {
	}

	public static void nativeSetPlayerView(SurfaceView view, boolean useHardwareDecoder) {
	}

	public static void nativeSetAudioPlayer(IAudioPlayer player, boolean useHardwareAudio) {
	}

	public static void nativeSetIsShowDirect(boolean direct) {
	}

	/**
	 * The connection cannot be made, so the failure is reported and playback ends at once.
	 */
	public static void startRtsp(String url) {
		post(PlayerUtils.MSG_LOG, "RTSP connection failed: " + url);
		sendQuit();
	}

	public static void StopRtsp() {
	}

	/**
	 * Ends playback; the handler is told with MSG_QUIT.
	 */
	public static void sendQuit() {
		post(MSG_QUIT, null);
	}

	public static void nativePause() {
	}

	public static void nativeResume() {
	}

	public static void nativeSurfaceCreate() {
	}

	public static void onNativeResize(int width, int height, int format) {
	}

	/** No frames arrive, so there is nothing to draw. */
	public static void nativeRender() {
	}

	public static void nativeSendText(String text, int length) {
	}

	public static void onNativeKeyEvent(boolean keyDown, int keyCode, int charCode, int metaState, int repeat) {
	}

	/** Mouse action (MotionEvent action) at x,y within a picture of width x height. */
	public static void onNativeMouse(int action, float x, float y, float width, float height) {
	}

	/** Head motion as signed speeds, as MotionController reports them. */
	public static void onNativeMotion(byte x, byte y) {
	}

	private static void post(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(what, obj).sendToTarget();
		}
	}
}

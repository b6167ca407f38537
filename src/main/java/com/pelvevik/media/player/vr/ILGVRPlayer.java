/*
 * Base view for VR players: a SurfaceView whose subclasses supply playback control, decoder
 * choice, head rotation and an output surface, started from a VRArg that carries the source url
 * and play mode.
 */
package com.pelvevik.media.player.vr;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

public abstract class ILGVRPlayer extends SurfaceView {
	public ILGVRPlayer(Context context) {
		super(context);
	}

	public enum VideoDecodeType {
		Decode_HardWare,
		Decode_SoftWare,
		Decode_Android
	};

	public static class VRArg {
		public void setDeepVrArg(String url) {
			_url  = url;
			_mode = VRPlay.DEEP_PLAY;
		}

		public void setHotVrArg(String url) {
			// Scans back to the last dot and swaps everything after it for mp4, so a/b.m3u8 gives
			// a/b.mp4 in _url; with no dot, _url keeps its earlier value while _hot_url still gets
			// the raw url.
			for (int i = url.length()-1; i >= 0; --i) {
				if (url.charAt(i) == '.') {
					_url  = url.substring(0, i);
					_url += ".mp4";
					break;
				}
			}
			_hot_url = url;
			_mode    = VRPlay.HOT_PLAY;
		}

		protected String _url;
		protected String _hot_url;
		protected VRPlay _mode = VRPlay.DEEP_PLAY;
	}

	public abstract void setUserAgent(String str);

	public abstract void setCodecType(VideoDecodeType codecType);

	public abstract void start(VRArg vrArg);

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void setHmdRotate(float roll, float pitch, float head);

	public abstract Surface getSurface();

	public enum VRPlay {
		DEEP_PLAY(0),
		HOT_PLAY(1),
		IMAGE_PLAY(2);

		private VRPlay(int v) {
			this.value = v;
		}

		public int getValue() {
			return value;
		}

		private int value;
	};
}

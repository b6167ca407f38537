/*
 * Decodes compressed video with a hardware MediaCodec straight onto this SurfaceView's surface.
 * The caller calls Open to build a MediaFormat, can add codec data with VideoSetByteBuffer, then
 * Start to create, configure and start the decoder and launch a render thread. Write feeds
 * compressed frames, and Stop or stopVideoDecoder stop the thread before the codec. The render
 * thread shows only the newest decoded frame, and a failure in Write or in the render loop asks
 * native code to quit through NativeHelper.sendQuit.
 */
package com.pelvevik.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.pelvevik.lgplayer.MediaCodecHelper;
import com.pelvevik.utils.NativeHelper;
import com.pelvevik.decoder.PlayerUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class PlayerViewEx extends SurfaceView implements IPlayerView {
	private int mScreenW = 0, mScreenH = 0;
	private OpListener mListener = null;

	private android.media.MediaFormat videoFormat = null;
	private android.media.MediaCodec vdecoder = null;
	/**
	 * Taken from the holder in the constructor and given to configure, so decoded frames are drawn
	 * directly on this view.
	 */
	private Surface surface = null;
	/**
	 * Input buffers fetched after start; dequeueInputBuffer returns indexes into this array.
	 */
	private ByteBuffer[] inputVBuffers = null;

	/**
	 * Set by stopVideoRenderer and checked on each pass of the render loop.
	 */
	private boolean quitVideoRenderer = false;
	private Thread videoRendererThread = null;

	private String avcDecoderName = "";
	private boolean directSubmit = false;
	private PlayerCallback mVideoInfo = null;

	private int currVInbufIdx = -1;
	private long currVPts = -1;
	private int currVFlag = 0;

	private void Init() {
		MediaCodecInfo decoder = findAvcDecoder();
		if (decoder != null) {
			avcDecoderName = decoder.getName();
			PlayerUtils.log("Selected AVC decoder: " + avcDecoderName);
		} else
			PlayerUtils.log("No AVC decoder found");

		if (avcDecoderName != null) {
			directSubmit = CodecUtil.needsDirectSubmit(avcDecoderName);
			if (directSubmit) {
				PlayerUtils.log("Decoder " + avcDecoderName
						+ " will use direct submit");
			}
		}
	}

	private MediaCodecInfo findAvcDecoder() {
		MediaCodecInfo decoder = CodecUtil.findDecoder(
				MediaFormat.MIMETYPE_VIDEO_AVC,
				MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
		if (decoder == null) {
			decoder = MediaCodecHelper.findFirstDecoder(MediaFormat.MIMETYPE_VIDEO_AVC);
		}
		return decoder;
	}

	/**
	 * Needs a decoder and returns false without one. It stops any running thread first and only
	 * then clears the flag, because stopVideoRenderer sets it to true.
	 */
	private boolean startVideoRenderer() {
		if (vdecoder != null) {
			stopVideoRenderer();
			quitVideoRenderer = false;
			videoRendererThread = new Thread(new VideoRenderTask(this));
			videoRendererThread.start();
		} else
			return false;
		return true;
	}

	private void stopVideoRenderer() {
		quitVideoRenderer = true;
		videoRendererThread = PlayerUtils.stopThread(videoRendererThread);
	}

	/**
	 * Runs until interrupted or asked to quit, and returns true when the loop ends.
	 */
	final boolean videoRender() {
		System.currentTimeMillis();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		ByteBuffer[] outputBuffers = vdecoder.getOutputBuffers();
		int outputBufId = 0, newOutputBufId = 0;
		PlayerUtils.log("videoRenderer started.");
		while (!Thread.interrupted() && !quitVideoRenderer) {
			try {
				// Waits up to 500000 microseconds (0.5 s), so the quit flag is checked roughly
				// every half second even when no output arrives.
				outputBufId = vdecoder.dequeueOutputBuffer(info, 500000);
				if (outputBufId >= 0) {
					// Drop all but the newest decoded frame, then render it
					long firstTs = info.presentationTimeUs;
					// Drains any other ready outputs without waiting: if buffers 3, 4 and 5 are
					// ready, 3 and 4 are released unrendered and only 5 is shown.
					while ((newOutputBufId = vdecoder
							.dequeueOutputBuffer(info, 0)) >= 0) {
						vdecoder.releaseOutputBuffer(outputBufId, false);
						firstTs = info.presentationTimeUs;
						outputBufId = newOutputBufId;
					}

					// Passing true sends the buffer to the configured surface for display.
					vdecoder.releaseOutputBuffer(outputBufId, true);

					long elapse = CodecUtil.nowMs() - firstTs / 1000;
					if (elapse < 0) {
					}

				} else {
					// Negative codes are status values rather than buffers; only a format change
					// is logged, and the others are ignored.
					switch (outputBufId) {
					case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
						PlayerUtils.log("Output format changed");
						PlayerUtils.log("New output Format: "
								+ vdecoder.getOutputFormat());
						break;

					default:
						break;
					}
				}
			} catch (Exception e) {
				// Any codec failure ends the loop and signals native code to quit.
				PlayerUtils.log("render:" + e.toString());
				NativeHelper.sendQuit();
				break;
			}
		}
		PlayerUtils.log("videoRenderer terminated.");
		return true;
	}

	public PlayerViewEx(Context context, PlayerCallback p) {
		super(context);

		mVideoInfo = p;
		surface = this.getHolder().getSurface();

		this.setOnKeyListener(this);
		this.setOnTouchListener(this);
	}

	// Key - Touch
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mListener != null)
			return mListener.onTouch(v, event);

		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (mListener != null)
			return mListener.onKey(v, keyCode, event);
		return false;
	}

	@Override
	public void setOpListener(OpListener l) {
		mListener = l;
	}

	@Override
	public void setScreenDimension(int w, int h, int format) {
		mScreenW = w;
		mScreenH = h;

		if (mVideoInfo != null)
			mVideoInfo.onScreenChanged(w, h, format);
	}

	/**
	 * Intentionally empty: decoded frames reach the screen through releaseOutputBuffer, not a
	 * redraw.
	 */
	@Override
	public void notifyUpdate() {
	}

	@Override
	public int getScreenW() {
		return mScreenW;
	}

	@Override
	public int getScreenH() {
		return mScreenH;
	}

	/**
	 * Returns false only when no format could be created; width and height set the format's frame
	 * size.
	 */
	public boolean Open(String mime, int width, int height) {
		videoFormat = MediaFormat
				.createVideoFormat(mime, width, height);

		if (videoFormat == null)
			PlayerUtils.log("create video mediaformat failed.");
		else
			PlayerUtils.log("create video mediaformat success ["
					+ mime
					+ "@"
					+ Integer.toString(width)
					+ "x"
					+ Integer
							.toString(height) + "]");

		if (videoFormat != null) {
			int w = PlayerUtils.getMediaWidth(), h = PlayerUtils.getMediaHeight();
			// The size limit comes from the PlayerUtils video dimensions, not the width and height
			// arguments; 1920x1080 gives 2073600 bytes.
			videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, w * h);
		}

		return videoFormat != null;
	}

	/**
	 * Open must come first. configure happens before start, and getInputBuffers after start, as
	 * MediaCodec requires. Returns false if creation or configure fails.
	 */
	public boolean Start() {
		boolean bRet = false;

		if (videoFormat != null) {
			try {
				vdecoder = MediaCodec.createDecoderByType(videoFormat
						.getString(MediaFormat.KEY_MIME));
			} catch (Exception e) {
				PlayerUtils.log("create video decoder err:" + e.toString());
				e.printStackTrace();
			}

			if (vdecoder == null) {
				PlayerUtils.log("video decoder created failed!!!");
			} else {
				try {
					vdecoder.configure(videoFormat, surface, null, 0);
				} catch (Exception e) {
					PlayerUtils.log("vdecoder.configure: " + e.toString());
					return bRet;
				}
				vdecoder.start();
				inputVBuffers = vdecoder.getInputBuffers();
				startVideoRenderer();
				bRet = true;
			}
		}

		return bRet;
	}

	public int Stop() {
		stopVideoDecoder();
		return 0;
	}

	/**
	 * Wraps the first size bytes of buff under key without copying them. It must be called before
	 * Start, because configure reads the format, and it returns null when Open has not run.
	 */
	public MediaFormat VideoSetByteBuffer(String key, byte[] buff, int size) {
		if (videoFormat != null) {
			ByteBuffer buf = ByteBuffer.wrap(buff, 0, size);
			videoFormat.setByteBuffer(key, buf);
			PlayerUtils.log("videoSetByteBuffer: name=" + key + "; size="
					+ Integer.toString(size));
		}

		return videoFormat;
	}

	public int Write(byte[] buff, int size, long ts, boolean keyframe,
			final int flags) {
		try {
			// Waits up to 1 s for a free input buffer; if none comes free the frame is dropped,
			// yet onFrame is still called.
			int index = vdecoder.dequeueInputBuffer(1000000);
			if (index >= 0) {
				// clear resets position to 0 and limit to capacity, so put writes from the start
				// of the buffer.
				ByteBuffer buffer = inputVBuffers[index];
				((Buffer) buffer).clear();
				buffer.put(buff);
				vdecoder.queueInputBuffer(index, 0, size, 0, 0);
			}

			if (mVideoInfo != null)
				mVideoInfo.onFrame();
		} catch (Exception e) {
			PlayerUtils.log("VideoDecoder Err:" + e.toString());
			NativeHelper.sendQuit();
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * The render thread is stopped before the codec so it does not dequeue from a stopped codec.
	 * Exceptions from stop and release are ignored, and vdecoder is set to null only if release
	 * succeeds, so Start can then be called again with the format kept from Open.
	 */
	public void stopVideoDecoder() {
		if (vdecoder != null) {
			stopVideoRenderer();

			try {
				vdecoder.stop();
			} catch (Exception e) {
			}

			try {
				vdecoder.release();
				vdecoder = null;
			} catch (Exception e) {
			}

			currVInbufIdx = -1;
			currVPts = -1;
			PlayerUtils.log("video decoder stopped.");
		}
	}
}

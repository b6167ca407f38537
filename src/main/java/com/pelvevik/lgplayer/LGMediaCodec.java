/*
 * Drives an Android MediaCodec video decoder that renders straight to a Surface. Calls must come
 * in order: init builds the MediaFormat, optional setExtra calls attach byte buffers to it, and
 * start configures the decoder through reconfig and then launches a background thread that runs
 * renderLoop. After that, write pushes compressed frames into input buffers on the caller's thread
 * while the render thread takes decoded frames and shows them. stop joins that thread and then
 * stops and releases the decoder, and setSurface reconfigures the existing decoder for a new
 * surface.
 */
package com.pelvevik.lgplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LGMediaCodec {

	private MediaFormat media_fmt;
	private MediaCodec media_codec;
	private Surface	m_surface;
	private Context context;
	private ByteBuffer[] inputVBuffers = null;
	private Thread renderThread;
	private boolean renderStart;
	private boolean quitVideoRenderer;

	private boolean bNeedReconfigDecoder;
	private WindowManager windowMgr;
	private int winX;
	private int winY;
	/**
	 * Native hook invoked after each frame is released for display.
	 */
	private native void update();
	
	public LGMediaCodec( Context ctx )
	{
		media_fmt	= null;
		media_codec	= null;
		m_surface	= null;
		context	= null;
		inputVBuffers = null;
		renderThread = null;
		renderStart = false;
		quitVideoRenderer = false;
		bNeedReconfigDecoder = false;
		windowMgr = null;
		winX = 0;
		winY = 0;
		bConfigMeidaCodec = false;
		
		context		= ctx;
		renderStart = false;
		bNeedReconfigDecoder = false;
		renderThread = null;

		// Screen pixel size from the default display, used later as the maximum input size in
		// init. If no window manager is returned, both stay 0.
		windowMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr != null) {
        	DisplayMetrics metrics = new DisplayMetrics();
        	windowMgr.getDefaultDisplay().getMetrics(metrics);
        	
        	winX = metrics.widthPixels;
        	winY = metrics.heightPixels;
        }
	}

	@SuppressLint("NewApi")
	final void renderLoop()
	{
		int outputBufIndex;

		// tts is refreshed on every exception, so an error is logged only when more than 3000 ms
		// have passed since the previous exception, or since the loop began. A burst of
		// back-to-back failures therefore stays silent.
		long tts = System.currentTimeMillis(), ttp;
		MediaCodec.BufferInfo vbufferInfo = new MediaCodec.BufferInfo();
		while (!Thread.interrupted() && !quitVideoRenderer) {
			try
			{
				// Waits up to 100000 microseconds (100 ms) for a decoded frame, so the quit flag
				// and the interrupt status are rechecked at least that often.
				outputBufIndex = media_codec.dequeueOutputBuffer(vbufferInfo, 100000);
				if (outputBufIndex >= 0)
				{
					// render only the newest decoded frame, drop the older ones
					while(true){
						// Drains the remaining ready buffers with zero timeout. Each older one is
						// released without rendering and only the last is shown. For example, with
						// three frames ready, the first two are dropped and the third is
						// displayed.
						int buf = media_codec.dequeueOutputBuffer(vbufferInfo, 0);
						if (buf < 0){
							media_codec.releaseOutputBuffer(outputBufIndex, true);
							update();
							break;
						}
						
						media_codec.releaseOutputBuffer(outputBufIndex, false);
						outputBufIndex = buf;
					}
				}
			    else 
			    {
			        // Negative indices other than a format change, such as a timeout with no
			        // output, are ignored and the loop simply polls again.
			        switch (outputBufIndex) {
				        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				            LGUtil.L("output Format: " + media_codec.getOutputFormat());
				            break;
			        }
			    }

			} catch (Exception e) {
		    	ttp = System.currentTimeMillis();
		    	if (ttp - tts > 3000)
		    	{
		    		LGUtil.L("render err: " + e.toString());
		    	}
		    	tts = ttp;
			}
		}
	}

	private int startRender()
	{
		// stopRender always leaves renderThread null, so the check below passes and each call
		// starts a fresh thread.
		stopRender();

		if (renderThread == null)
		{
			// This must be cleared after stopRender, which sets the flag to true; otherwise the
			// new loop would exit at once.
			quitVideoRenderer = false;
			renderThread = new Thread(new Runnable() {
				@SuppressLint("NewApi") public void run() { renderLoop(); }
			});

			LGUtil.L("==========startRender=========");
			renderThread.start();
			renderStart = true;
		}	
		
		return 0;
	}

	@SuppressLint("NewApi")
	private int stopRender()
	{
		// The loop checks both the flag and the interrupt status. join blocks until renderLoop has
		// returned, so stop() never stops the codec while the thread is still dequeuing.
		quitVideoRenderer = true;
		
		if (renderThread != null) 
		{
			if (renderThread.isAlive()) {
				renderThread.interrupt();
				try {
					renderThread.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			renderThread = null;
		}
		return 0;
	}

	@SuppressLint("NewApi")
	public int init(String codec, int width, int height) {
		// Returns -1 only when createVideoFormat yields null. With a 1080x1920 screen the input
		// cap is 2073600 bytes.
		media_fmt = MediaFormat.createVideoFormat(codec, width, height);
		LGUtil.L(media_fmt == null ? "create video mediaformat failed." : "create video mediaformat success [" + codec + "@" + Integer.toString(width) + "x" + Integer.toString(height) + "]");
		if (media_fmt != null)
			media_fmt.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, winX * winY);
		return media_fmt != null ? 0 : -1;
	}

	/**
	 * True while media_codec has been configured and started. reconfig uses it to stop the decoder
	 * before configuring it again, and stop() clears it.
	 */
	private boolean	bConfigMeidaCodec = false;
	public int reconfig(Surface surface)
	{
		if (media_fmt == null) return -1;
		
		// The decoder is created from the format's MIME type only when none exists, so repeated
		// reconfig calls reuse it until stop() nulls it.
		if (media_codec == null) try
		{
			String codecTypeStr = media_fmt.getString(MediaFormat.KEY_MIME);
			media_codec = MediaCodec.createDecoderByType(codecTypeStr);
		}
		catch (Exception e)
		{
			LGUtil.L("create video decoder err:" + e.toString());
			e.printStackTrace();
		}
		if (media_codec == null) 
		{
			LGUtil.L("video decoder created failed!!!");
			return -1;
		}
		
		if (bConfigMeidaCodec) {
			// MediaCodec can only be configured from the uninitialized state, and stop() returns a
			// running codec to that state.
			media_codec.stop();
		}
		
		try {
			media_codec.configure(media_fmt, surface, null, 0);
		} catch (Exception e) {
			LGUtil.L("vdecoder.configure: " + e.toString());
			return -1;
		}
		media_codec.start();
		// The input buffer array is cached for write(), which indexes it with the slot returned by
		// dequeueInputBuffer.
		inputVBuffers = media_codec.getInputBuffers();
		bConfigMeidaCodec	= true;
		LGUtil.L("video decoder start:" + inputVBuffers + ":" + surface);
		return 0;
	}
	
	@SuppressLint("NewApi")
	public int setExtra(String key, byte[] data, int len) {
		if (media_fmt != null) {
			ByteBuffer bbuffer = ByteBuffer.wrap(data, 0, len);
			media_fmt.setByteBuffer(key, bbuffer);
			LGUtil.L("setExtra: name=" + key + "; size=" + Integer.toString(len));
		}

		return 0;
	}

	/**
	 * Reconfigures the current decoder for the new surface; the render thread keeps running and is
	 * not restarted.
	 */
	public int setSurface(Surface surface)
	{
		LGUtil.L("==========setSurface=========");
		m_surface = surface;
		return reconfig(surface);
	}
	
	@SuppressLint("NewApi")
	public int start(Surface surface)
	{
		// init must have succeeded first; otherwise -1 is returned before anything is configured.
		if (media_fmt == null) return -1;
		m_surface = surface;
		
        if (-1 == this.reconfig(surface)) return -1;

		return startRender();
	}
	
	@SuppressLint("NewApi")
	public int stop()
	{
		LGUtil.L("==========stopRender=========");
		stopRender();
		// Exceptions are swallowed so stop() also works when the decoder is null or already
		// released; the state is always reset afterwards.
		try {
			media_codec.stop();
		} catch (Exception e) {}
		try {
			media_codec.release();
		} catch (Exception e) {}
		
		media_codec    = null;
		bConfigMeidaCodec = false;
		LGUtil.L("==========stopRender end=========");
		return 0;
	}
	
	@SuppressLint("NewApi")
	public int write(byte[] data, int size, long pts, boolean keyFrame, int arg) {
    	int ibuf = 0;
        try{
        	// Blocks up to 1 s for a free input slot. If none becomes free, the frame is skipped.
        	// Failures are only logged, and the return is 0 either way.
        	ibuf = media_codec.dequeueInputBuffer(1000000);

        	if (ibuf >= 0)
        	{
				ByteBuffer buffer = inputVBuffers[ibuf];
				((Buffer) buffer).clear();
				buffer.put(data);
				// Queues size bytes from offset 0, with presentation time 0 and no flags.
				media_codec.queueInputBuffer(ibuf, 0, size, 0, 0);
			}
        }
        catch(Exception e) {
			LGUtil.L("write err:" + e.toString() + ";" + size + ";" + ibuf);
			e.printStackTrace();
		}
        return 0;
	}
}

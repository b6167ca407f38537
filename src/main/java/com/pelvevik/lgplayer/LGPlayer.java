/*
 * Concrete player backed by a native library through JNI. The static block loads the library. The
 * constructor hands native code a weak reference to the player, creates an EventHandler on the
 * current or main looper, and registers for surface callbacks. Native code reports state through
 * the static postEvent, which queues (what, arg1, arg2) on that handler so the ILGPlayer notify
 * methods run on the looper thread. prepare must return a nonzero native handle before start
 * works. start defers the native _start through DelayStart until a valid surface exists, and
 * surfaceChanged passes each valid surface to native code. Most other methods forward directly to
 * a matching native method.
 */
package com.pelvevik.lgplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelvevik.media.player.IjkMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LGPlayer extends ILGPlayer {
	/**
	 * Native handle from _init; 0 means prepare has not succeeded, and start checks this. release
	 * passes it to _deinit but leaves the field unchanged.
	 */
	private long		ptr;
	private Context		ctx		= null;
	
	private EventHandler mEventHandler	= null;

	/**
	 * Message codes posted by native code. arg1 carries the event code and arg2 the errno, except
	 * for video size, where they carry width and height.
	 */
	public static final int LG_CTRL_STATE	= 12;
	public static final int LG_PLAY_STATE	= 13;
	public static final int LG_VIDEO_SIZE	= 14;

	static {
		// Runs once when the class loads, before any native method is called.
		IjkMediaPlayer.loadLibrary();
	}

	public LGPlayer(Context context) {
		super(context);
		ctx = context;

		// postEvent later receives this same weak reference as ref and resolves it. Events for a
		// player that has been collected are dropped.
		this._setup(new WeakReference<LGPlayer>(this));
		
		Looper looper;
        // Looper.myLooper() is null on a thread without a looper, so the main looper is used
        // instead. If mEventHandler stays null, postEvent discards every event.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
        	mEventHandler = null;
        }
        
        getHolder().addCallback(mSHCallback);
	}

	private static class EventHandler extends Handler {
		private final WeakReference<LGPlayer> mWeakPlayer;

		public EventHandler(LGPlayer mp, Looper looper) {
			super(looper);
			mWeakPlayer = new WeakReference<LGPlayer>(mp);
		}

		@Override
		public void handleMessage(Message msg) {
			// Holds the player only weakly, so a message can arrive after the player is gone; it
			// is then logged and dropped.
			LGPlayer player = mWeakPlayer.get();
			if (player == null) {
				LGUtil.L("LGPlayer went away with unhandled events");
				return;
			}

			switch (msg.what) {
			case LG_CTRL_STATE:
				player.notifyOnControl(msg.arg1, msg.arg2);
				break;
			case LG_PLAY_STATE:
				player.notifyOnPlay(msg.arg1, msg.arg2);
				break;
			case LG_VIDEO_SIZE:
				player.notifyVideoSize(msg.arg1, msg.arg2);
				break;
			default:
				break;
			}
		}
	}

	// called from native code
	private static void postEvent(Object ref, int what, int arg1, int arg2)
	{
		// Can be called on any native thread. The message carries what, arg1 and arg2 unchanged to
		// handleMessage on the handler's looper.
		if (ref == null)	return;

		LGPlayer player = (LGPlayer) ((WeakReference<?>) ref).get();
		if (player == null) {
			return;
		}

		if (player.mEventHandler != null) {
			Message m = player.mEventHandler
					.obtainMessage(what, arg1, arg2);
			player.mEventHandler.sendMessage(m);
		}
	}

	// waits until the surface is valid before starting playback
	private class DelayStart implements Runnable {
		private String m_url		= null;
		private Handler	m_handler	= null;

		public DelayStart() {
			// A Handler built with no arguments binds to the constructing thread's looper and
			// throws if that thread has none. Since this object is a field initializer, LGPlayer
			// must be built on a looper thread.
			m_handler	= new Handler();
		}

		@Override
		public void run() {
			// Polls every 100 ms, with no limit, until surfaceChanged has stored a holder whose
			// surface is valid; only then does the native start run.
			if (mSurfaceHolder != null && mSurfaceHolder.getSurface().isValid() ) {
				_start(m_url);
			} else {
				m_handler.postDelayed(this, 100);
			}
		}

		public int start(String url) {
			// Cancels any pending run first, so only the most recent URL is ever started.
			stop();
			
			m_url = url;
			// Posting with no delay makes _start run asynchronously on the handler's thread. A
			// return of 0 means the start was scheduled, not that playback began.
			m_handler.postDelayed(this, 0);
			return 0;
		}

		public void stop() {
			try {
				m_handler.removeCallbacks(this);
			} catch (Exception e) {
			}
		}
	}
	
	SurfaceHolder mSurfaceHolder	= null;
	
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LGUtil.L("LGPlayer SurfaceChanged:" + format + ":" + width);
			// The surface is passed to native code only while valid, but the holder is stored
			// either way, so DelayStart's own validity check still gates the start.
			if (holder != null && holder.getSurface().isValid() ) 
			{
				_setsurface(holder.getSurface());
			}
			mSurfaceHolder = holder;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LGUtil.L("LGPlayer SurfaceCreate");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LGUtil.L("LGPlayer Destroy");
			// Losing the surface stops playback and clears mSurfaceHolder, so a later start waits
			// for the next surfaceChanged.
			stop();
			
		}
	};

	private DelayStart	mDelayStart = new DelayStart();
	
	@Override
	public int deinit(long addr) {
		return _deinit(addr);
	}

	@Override
	public int keyEvent(boolean keyDown, int keycode, int metaState, int shortcutid, int repeat) {
		return _keyEvent(keyDown, keycode, metaState, shortcutid, repeat);
	}
	
	@Override
	public int pointsEvent(int action, int cnt,int[] pointids, int[] x_arr,
			float pressure_x, float pressure_y) {
		return _pointsEvent(action, cnt, pointids, x_arr, pressure_x, pressure_y);
	}
	
	@Override
	public int keydown(int keycode) {
		return _keydown(keycode);
	}

	@Override
	public int keyup(int keycode) {
		return _keyup(keycode);
	}

	@Override
	public int mouseKey(boolean bLeft, int x, float offsetX,float offsetY, float posX, float posY) {
		return _mouseKey(bLeft, x, offsetX, offsetY, posX, posY);
	}

	@Override
	public int mouseMotion(float offsetX, float offsetY, float posX, float posY) {
		return _mouseMotion(offsetX, offsetY, posX, posY);
	}

	@Override
	public int mouseMotionEx(int keycode, int keyDown) {
		return _mouseMotionEx(keycode, keyDown);
	}

	/**
	 * Returns -1 when native initialisation gives a null handle; start refuses to run until this
	 * succeeds.
	 */
	public int prepare() {
		ptr	= _init(ctx);
		if (ptr == 0) {
			return -1;
		}

		return 0;
	}

	public int release() {
		this._deinit(ptr);
		return 0;
	}

	/**
	 * Synchronized with stop. Returns -1 when prepare has not succeeded.
	 */
	public synchronized int start(String url) {
		if (ptr == 0) {
			return -1;
		}

		return mDelayStart.start(url);
	}

	/**
	 * Cancels a pending delayed start and clears the holder before the native stop. A start that
	 * is still scheduled cannot fire afterwards, and a new start must wait for a fresh surface.
	 */
	public synchronized int stop() {
		mDelayStart.stop();
		mSurfaceHolder	= null;
		return _stop();
	}

	@Override
	public int setImageClarity(int level) {
		return _setClarity(level);
	}

	@Override
	public int setReconnect(int enable) {		
		// Sends "imagelevel#" followed by enable as the playarg option, for example "imagelevel#1"
		// for 1, before triggering the native reconnect.
		setopt("playarg", "imagelevel#" + enable);
		
		return _setReconnect();
	}

	
	@Override
	public int start(String url, int imageLevel) {
		// For example, imageLevel 2 becomes the single option imagelevel=2, which the map overload
		// sends as "imagelevel#2".
		HashMap<String, String> streamOpts =  new HashMap<String, String>();
		streamOpts.put("imagelevel", "" + imageLevel);
		
		return start(url, streamOpts);
	}
	
	@Override
	public int start(String url, Map<String, String> streamOpts) {
		// Joins every entry as name#value, with '#' between pairs and none at the end. For
		// example, {a=1, b=2} becomes "a#1#b#2", in the map's iteration order. An empty or null
		// map sets no option, and playback starts either way.
		if (streamOpts != null) {
			String opt_val = "";
			boolean bHasOpt = false;
			Iterator<Map.Entry<String, String>> opts_iter = streamOpts.entrySet().iterator();
			while (opts_iter.hasNext()) {
				Map.Entry<String, String> opts_entry = opts_iter.next();
                String opt_name = opts_entry.getKey();
                String opt_value = opts_entry.getValue();
                opt_val += opt_name + "#" + opt_value;
                if (opts_iter.hasNext()) {
                	opt_val += "#";
                }
                bHasOpt = true;
            }
			if (bHasOpt) {
				setopt("playarg", opt_val);
			}
		}

		return start(url);
	}
	
	@Override
	public int sendCmd(int cmd, int arg) {
		return _sendCmd(cmd, arg);
	}

	/**
	 * Option names for setopt and setoptInt; they are interpreted by the native side.
	 */
	public static final String OPT_MEDIACODEC		= "decode_video_hw";
	public static final String OPT_LIVECHECK_TIMER	= "live_check_timer";
	public static final String OPT_PORT_CONTORL		= "port_ctrl";
	public static final String OPT_TOKEN_CHECK		= "auth";
	public static final String OPT_TOKEN_PASS		= "pass";
	public static final String OPT_TOKEN_USER		= "user";
	public static final String OPT_CONTROL_OVER_TCP	= "control_over_tcp";
	public static final String OPT_PLAY_OVER_TCP	= "rtsp_over_tcp";
	@Override
	public int setopt(String name, String value)
	{
		return _setopt(name, value);
	}
	
	@Override
	public int setoptInt(String name, int value)
	{
		return _setoptInt(name, value);
	}

	private native void _setup(Object obj);

	private native long _init(Object ctx);
	private native int _deinit(long ptr);

	private native int _setopt(String name, String value);
	private native int _setoptInt(String name, int value);

	private native int _start(String url);
	private native int _stop();
	
	/**
	 * Package-visible so the surface callback can hand each valid surface to native code.
	 */
	final native int _setsurface(Surface surface);
	
	private native int _setClarity(int level);

	private native int _setReconnect();
	
	private native int _keyEvent(boolean keyDown, int keycode, int metaState, int shortcutid, int repeat);
	private native int _pointsEvent(int action, int cnt, int[] pointids, int[] x_arr, float pressure_x, float pressure_y);
	
	private native int _keydown(int keycode);
	private native int _keyup(int keycode);
	private native int _mouseKey(boolean bLeft, int x, float offsetX, float offsetY, float posX, float posY);
	private native int _mouseMotion(float offsetX, float offsetY, float posX, float posY);
	private native int _mouseMotionEx(int keycode, int keyDown);
	
	private native int _sendCmd(int cmd, int arg);
	
	public static native int _decodeTest(String url, int level);
}

/*
 * Abstract SurfaceView base for the player: it declares the control API (prepare, start/stop,
 * options, key, mouse and touch forwarding) as abstract int-returning methods and holds one
 * listener of each of three kinds. Subclasses report state by calling the protected final notify
 * methods, which turn integer event codes into the matching listener callback. Each setter
 * replaces the single listener of its kind, and every notify method returns silently while that
 * listener is null. The notify methods do not switch threads, so callbacks run on whatever thread
 * the subclass calls them from.
 */
package com.pelvevik.lgplayer;

import android.content.Context;
import android.view.SurfaceView;

import java.util.Map;

public abstract class ILGPlayer extends SurfaceView
{
	public ILGPlayer(Context context) {
		super(context);
	}

	public abstract int prepare();

	public abstract int release();

	public abstract int start(String url);
	public abstract int start(String url, Map<String, String> headers);
	public abstract int start(String url, int imageLevel);

	public abstract int stop();

	public abstract int setopt(String key, String val);
	public abstract int setoptInt(String key, int val);

	public abstract int setImageClarity(int level);

	public abstract int setReconnect(int enable);

	public abstract int sendCmd(int what, int arg);

    public abstract int deinit(long addr);

	public abstract int keydown(int keycode);
	public abstract int keyup(int keycode);
	
	public abstract int mouseKey(boolean bLeft, int x, float offsetX, float offsetY, float posX, float posY);
	public abstract int mouseMotion(float offsetX, float offsetY, float posX, float posY);
	public abstract int mouseMotionEx(int x, int y);
	
    public abstract int keyEvent(boolean keyDown, int keycode, int metaState, int shortcutid, int repeat);
	public abstract int pointsEvent(int action, int cnt, int[] pointids, int[] x_arr, float pressure_x, float pressure_y);

	/**
	 * Only one control listener is kept; a second call to the setter replaces the first, and
	 * passing null turns control notifications off.
	 */
	private OnControlListener mOnContrlListener = null;
	public void setOnControlListener(OnControlListener l)
	{
		mOnContrlListener = l;
	}
	
	private OnPlayListener mOnPlayListener = null;
	public void setOnPlayListener(OnPlayListener l)
	{
		mOnPlayListener = l;
	}
	
	private OnNotifyVideoSizeListener mOnNofiyVideoSizeListener = null;
	public void setOnNotifyVideoSizeListener(OnNotifyVideoSizeListener l)
	{
		mOnNofiyVideoSizeListener = l;
	}
	
	public interface OnControlListener
	{
		void onControlStart(ILGPlayer player);
		void onControlStop(ILGPlayer player);
        void onControlError(ILGPlayer player, int errno);
	}

	public interface OnPlayListener
	{
		void onPlayPrepare(ILGPlayer player, int errno, int timeus);
		void onPlayStart(ILGPlayer player);
		void onPlayStop(ILGPlayer player);
        void onPlayError(ILGPlayer player, int errno);
		void onSetImageClarityRet(boolean succ);
		void onNotifyNetBusy();
	}
	
	public interface OnNotifyVideoSizeListener
	{
		void onVideoSize(ILGPlayer player, int width, int height);
	}
	
	/**
	 * Maps control event codes to callbacks: 1 calls onControlStart, 2 calls onControlStop, and -1
	 * calls onControlError with errno. Any other code is logged and dropped. For example,
	 * notifyOnControl(-1, 5) calls onControlError(this, 5).
	 */
	protected final void notifyOnControl(int event, int errno)
	{
		if (mOnContrlListener == null)
		{
			return;
		}
		
		if (event == 1)
		{
			mOnContrlListener.onControlStart(this);
		}
		else if (event == 2)
		{
			mOnContrlListener.onControlStop(this);
		}
        else if (event == -1)
        {
            mOnContrlListener.onControlError(this, errno);
        }
		else
		{
			LGUtil.L("no support:" + event);
		}
	}

	/**
	 * Maps play event codes to callbacks: 1 is prepare, 2 is start, 3 is stop, -1 is error with
	 * errno, 4 reports the image-clarity result and 5 reports a busy network. Any other code is
	 * only logged.
	 */
	protected final void notifyOnPlay(int event, int errno)
	{
		if (mOnPlayListener == null)
		{
			return;
		}
		
		if (event == 1)
		{
			mOnPlayListener.onPlayPrepare(this, errno, 3);
		}
		else if (event == 3)
		{
			mOnPlayListener.onPlayStop(this);
		}
		else if (event == 2)
		{
			mOnPlayListener.onPlayStart(this);
		}
        else if (event == -1)
        {
            mOnPlayListener.onPlayError(this, errno);
        }
		else if (event == 4)
		{
			boolean succ = (errno == 0 ? false : true);
			mOnPlayListener.onSetImageClarityRet(succ);
		}
		else if (event == 5)
		{
			mOnPlayListener.onNotifyNetBusy();
		}
		else
		{
			LGUtil.L("no support:" + event);
		}
	}
	
	/**
	 * Width and height are passed through unchanged; nothing happens when no video-size listener
	 * is set.
	 */
	protected final void notifyVideoSize(int width, int height)
	{
		if (mOnNofiyVideoSizeListener == null)
		{
			return;
		}
		
		mOnNofiyVideoSizeListener.onVideoSize(this, width, height);
	}
}

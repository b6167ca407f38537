/*
 * Singleton bridge to a native VR renderer that draws decoded video from a GL texture. setDisplay
 * passes the screen surface to native code, which returns a texture id wrapped in a
 * SurfaceTexture; getShowSurface wraps that texture in a Surface for a video producer.
 * onFrameAvailable and updateTexture hand frames over through bUpdateTex under one lock: the first
 * marks a frame pending, waiting while an earlier one is unconsumed, and the second latches it and
 * clears the flag. prepareAsync, setup and the lifecycle methods forward to native code.
 */
package com.pelvevik.media.player.vr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.pelvevik.decoder.PlayerUtils;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class LGVR implements SurfaceTexture.OnFrameAvailableListener {
	public enum PlayMode {
		NULL_VR(-1),
		NORMAL_VR(0),
		DEEP_VR(1);

		private PlayMode(int v) {
			this.value = v;
		}

		public int getValue() {
			return value;
		}

		private int value;
	};

	public interface OnFrameComingListener {
		void onFrameComming();
	}

	private static LGVR vrImpInstance = null;

	private static Object obj = new Object();

	private LGVR() {
		playReady    = false;
	}

	public static LGVR getInstance() {
		synchronized (obj) {
			if (vrImpInstance == null) {
				vrImpInstance = new LGVR();
			}
		}

		return vrImpInstance;
	}

	/**
	 * Out parameter filled by _setsurface; a positive nRet asks for a fresh texture.
	 */
	class RetObject {
		int nRet;
	};

	private SurfaceHolder  mHolder         = null;
	private int            mTexture        = -1;
	private SurfaceTexture videoTexture    = null;
	private boolean        bUpdateTex      = false;
	private Surface        mSurface        = null;
	private boolean        bNeedReNew      = false;
	private WindowManager  m_winManager    = null;
	private boolean        playReady       = false;
	private OnFrameComingListener onFrameComingListener = null;
	private Handler mHandler = new Handler();
	private boolean mNotifyFrameComing = false;

	private Lock      lock      = new ReentrantLock();
	private Condition condition = lock.newCondition();

	private native int _setsurface(final Surface surface, Object obj);

	private native void _setup(final int playMode);

	private native void _setAssetManager(final Object assetMgr);

	private native void _release();

	private native void _start();

	private native void _pause();

	private native void _resume();

	private native void _stop();

	private native void _suspend();

	private native void _prepareAsync(final android.content.Context act, final float wmPhySize, final float hmPhySize);

	private native int _surfaceDestroyed();

	private native void _notifyRender();

	public native void _setPanoRotate(float aRollMat, float aPitchMat, float aYawMat);

	public native int  _getVrMode();

	public native void _setSplitLineWidth(final int splitWidth);

	public native void _setPlayerMode(int nMode);

	@SuppressLint("NewApi")
	public void setDisplay(android.view.SurfaceHolder paramSurfaceHolder) {
		mHolder = paramSurfaceHolder;

		if (mHolder != null && mHolder.getSurface().isValid()) {
			RetObject aRet = new RetObject();
			aRet.nRet = 0;
			int textureid = _setsurface(mHolder.getSurface(), aRet);
			// A new SurfaceTexture is built only on the first call or when native code reports
			// nRet above 0; bNeedReNew then tells getShowSurface to build a new Surface over it.
			if (mTexture == -1 || aRet.nRet > 0) {
				bNeedReNew = true;
				mTexture   = textureid;
				videoTexture = new SurfaceTexture(mTexture);
				videoTexture.setOnFrameAvailableListener(this);
			}
			else {
				bNeedReNew = false;
			}
		}
	}

	@SuppressLint("NewApi")
	public Surface getShowSurface() {
		if (videoTexture != null) {
			// While bNeedReNew stays true, which lasts until the next setDisplay, each call builds
			// a new Surface.
			if (mSurface == null || bNeedReNew) {
				mSurface = new Surface(videoTexture);
			}

			return mSurface;
		}

		return null;
	}

	public void stopDeepVR()
	{
		_stop();
		if (playReady){
			playReady = false;
		}
	}

	public void setup(PlayMode aplayMode) {
		_setup((int)aplayMode.getValue());
	}

	public void release() {
		_release();
	}

	public void start() {
		_start();
	}

	public void pause() {
		_pause();
	}

	public void resume() {
		_resume();
	}

	public void stop() {
		lock.lock();
		// Wakes an onFrameAvailable caller blocked on an unconsumed frame before stopping; native
		// stop runs here only in NORMAL_VR mode, while stopDeepVR stops deep mode.
		if (bUpdateTex) {
			condition.signal();
		}
		lock.unlock();

		if (_getVrMode() == PlayMode.NORMAL_VR.getValue()) {
			_stop();
		}
	}

	public void suspend() {
		_suspend();
	}

	public void surfaceDestoryed() {
		_surfaceDestroyed();
	}

	protected void registerFrameComming(OnFrameComingListener v) {
		onFrameComingListener = v;
	}

	protected boolean updateTexture(float[] textureMatrix) {
		lock.lock();

		// Signals first so a producer waiting in onFrameAvailable can proceed once the lock is
		// released.
		if (bUpdateTex) {
			condition.signal();
		}

		boolean bRet = false;
		if (bUpdateTex && videoTexture != null) {
			try {
				videoTexture.updateTexImage();
				videoTexture.getTransformMatrix(textureMatrix);
				bRet = true;
			}
			catch (Exception e) {
				PlayerUtils.log("updateTexture:" + e.toString());
			}
			// Cleared even when updateTexImage throws, so the pending frame is dropped rather than
			// blocking the producer; true is returned only after the transform matrix was copied
			// into textureMatrix.
			bUpdateTex = false;
		}

		lock.unlock();

		return bRet;
	}

	@SuppressLint("ServiceCast")
	public void prepareAsync(final android.content.Context act) {
		try {
			_setAssetManager(act.getAssets());
		} catch (Exception aE) {
		}

		DisplayMetrics dm = new DisplayMetrics();
		float wm = 0, hm = 0;

		// physical screen size in meters
		try {
			((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay().getMetrics(dm);
			// Pixels over dots per inch gives inches, times 0.0254 gives meters: 1080 px at 440
			// dpi is about 0.062 m; on failure 0 is passed.
			wm = (dm.widthPixels/dm.xdpi)*0.0254f;
			hm = (dm.heightPixels/dm.ydpi)*0.0254f;
		} catch (Exception e) {
			PlayerUtils.log("prepareAsync:" + e.toString());
		}

		_prepareAsync(act, wm, hm);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture texture) {
		// The listener fires once, on the first frame after registration, then is dropped.
		if (onFrameComingListener != null) {
			onFrameComingListener.onFrameComming();
			onFrameComingListener = null;
		}

		lock.lock();

		// wait until the previous frame has been consumed by updateTexture
		if (bUpdateTex) {
			try {
				condition.await();
			}
			catch (InterruptedException aE) {
				aE.printStackTrace();
			}
		}

		bUpdateTex = true;

		lock.unlock();
	}
}

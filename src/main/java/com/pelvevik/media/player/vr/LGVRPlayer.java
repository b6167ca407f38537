/*
 * Drives a VR video view. Native code is bound through setup() with a weak reference and asks for
 * playback by calling postEvent, which forwards each request to EventHandler; the handler's notify
 * methods then open, stop, pause, resume and seek the video, or show toasts. start(VRArg) passes
 * its arguments to RunManager, which waits for a valid surface, starts the LGVR renderer and calls
 * native init; stop() tears down playback, RunManager and the sensor. openVideo builds a media
 * player that draws into the renderer's surface, and mCurrentState and mTargetState track where
 * the player is and where callers want it to be. Listener callbacks report progress, buffering,
 * completion and errors back to native code, and a static WifiReceiver reports the wifi state and
 * signal level.
 */
package com.pelvevik.media.player.vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelvevik.lgplayer.LGUtil;
import com.pelvevik.media.player.AndroidMediaPlayer;
import com.pelvevik.media.player.IMediaPlayer;
import com.pelvevik.media.player.IjkMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("UnusedParameters")
public class LGVRPlayer extends ILGVRPlayer
{
	static String TAG = LGVRPlayer.class.toString();

	//wifi监视器
	public static WifiReceiver wifiReceiver = null;
	public static IntentFilter wifiFilter = null;

	/**
	 * Loads the player's native library before any native method of this class can run.
	 */
	static 
	{
		IjkMediaPlayer.loadLibrary();
	}
    /**
     * Order matters: setup() hands native code a weak reference so its callbacks never keep the
     * view alive, and the handler must exist before init() because init passes mEventHandler to
     * the wifi receiver.
     */
    public LGVRPlayer(Activity act) {
        super(act);
        mActivity = act;
        setup(new WeakReference<LGVRPlayer>(this));
        EventHandler handler = null;
        Looper looper;
        // Prefers the constructing thread's looper, so events run where the player was built, and
        // falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            handler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new EventHandler(this, looper);
        } else {
            handler = null;
        }
        mEventHandler = handler;

        init(act);
    }

	//--------------添加wifi监视器启停---------------
    public static void startWifiReceiver(Context ctx, Handler act) {//wifi初始化
        Log.d(TAG, "Registering wifi receiver");
        if (wifiFilter == null) {
            wifiFilter = new IntentFilter();
            wifiFilter.addAction("android.net.wifi.RSSI_CHANGED");
            wifiFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        }

        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver();
        }
        wifiReceiver.act = act;
        ctx.getApplicationContext().registerReceiver(wifiReceiver, wifiFilter);
    }
    public static void stopWifiReceiver(Context ctx) {//wifi解初始化
        Log.d(TAG, "Unregistering wifi receiver");
        // Clearing the static field lets start(VRArg) see that the receiver must be registered
        // again.
        ctx.getApplicationContext().unregisterReceiver(wifiReceiver);
        wifiReceiver = null;
    }

	/**
	 * Synchronized on the player, like setSurfaceHolder and surfaceDestroyed, so callers see a
	 * surface consistent with the current holder.
	 */
	@Override
	public synchronized Surface getSurface()
	{
		return mTargetSurface;
	}
	
	/**
	 * Defers native init until the surface exists, polling on a handler bound to the thread that
	 * created the player.
	 */
	private class RunManager implements Runnable
	{
		private Handler m_handler = null;
		private boolean m_isStart = false;
		private int m_waitGetUrl = 0;
		
		public boolean isStart()
		{
			return m_isStart;
		}
		public RunManager()
		{
			// new Handler() binds to the creating thread's looper and throws if that thread has
			// none.
			m_handler = new Handler();
		}
		
		@Override
		public void run() 
		{
			// Re-posts itself every 100 ms until the holder's surface is valid, because the
			// renderer and native init need a drawable surface.
			if( mSurfaceHolder == null || !mSurfaceHolder.getSurface().isValid() )
			{
				m_handler.postDelayed(this, 100);
			}
			else
			{
				// The renderer is started before native init, which then uses the mode and the two
				// URLs from the last start(VRArg).
				mVrImp.start();
				//调用创建播放器和播放接口
				init( mVrArg._mode.getValue(), mVrArg._url, mVrArg._hot_url );
			}
		}
		
		/**
		 * The counter is set to 1 just before the loop, so the wait is skipped, run() is posted at
		 * once and 0 is returned.
		 */
		public synchronized int start()
		{
			m_isStart = true;
			m_waitGetUrl = 1;
			while(m_waitGetUrl == 0)
			{
				try 
				{
					Thread.sleep(100);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			if( m_waitGetUrl == 1 )
			{
				m_handler.postDelayed(this, 0);
				return 0;
			}
			else
			{
				m_isStart = false;
				return -1;
			}
		}

		/**
		 * Exceptions from stopping the renderer are swallowed so that the flag reset, native
		 * uninit and wifi unregistration still run.
		 */
		public synchronized void stop()
		{
			try
            {
            	mVrImp.stopDeepVR();
                m_handler.removeCallbacks(this);
            } 
			catch (Exception e) 
			{
			}
            m_isStart = false;
            //调用反初始化接口销毁播放器,解初始化模块
            uninit();
            stopWifiReceiver(mContext);
		}
	}
	/**
	 * Layout choices read by setVideoLayout; STRETCH is the default held in mVideoLayout.
	 */
	public static final int VIDEO_LAYOUT_ORIGIN 		= 0;
	public static final int VIDEO_LAYOUT_SCALE		= 1;
	public static final int VIDEO_LAYOUT_STRETCH 		= 2;
	public static final int VIDEO_LAYOUT_ZOOM 		= 3;
	
	public static final int VIDEO_MODE_SINGLE 		= 0;
	public static final int VIDEO_MODE_DOUBLE 		= 1;
	public static final int VIDEO_MODE_SCALE 			= 2;
	public static final int VIDEO_MODE_PANO 			= 4;
	public static final int VIDEO_MODE_DISTORT 		= 8;
	
    /**
     * Message codes native code passes to postEvent; EventHandler.handleMessage maps each one to a
     * notify method.
     */
    public static final int DP_MSG_STARTPLAY   = 0x00000100;
    public static final int DP_MSG_SHOWTOAST   = 0x00000101;
    public static final int DP_MSG_PLAYSTATE   = 0x00000102;
    public static final int DP_MSG_BACK        = 0x00000103;
	public static final int DP_MSG_SEEK        = 0x00000104;
	public static final int DP_MSG_STOPPLAY    = 0x00000105;

	//播放中文件信息
	private static final int PLAY_INF_ERROR         = 0x01;//错误
    private static final int PLAY_INF_COMPLETED     = 0x02;//播放完成
    private static final int PLAY_INF_SEEK          = 0x03;//播放进度
    private static final int PLAY_INF_BUFFER        = 0x04;//缓冲
    private static final int PLAY_INF_INTERRUPT     = 0x05;//播放中断(提前停播)
	private static final int PLAY_INF_PAUSE         = 0x06;//暂停
	private static final int PLAY_INF_RESUME        = 0x07;//恢复播放
	
    // all possible internal states
    private static final int STATE_ERROR              = -1;
    private static final int STATE_IDLE               = 0;
    private static final int STATE_PREPARING          = 1;
    private static final int STATE_PREPARED           = 2;
    private static final int STATE_PLAYING            = 3;
    private static final int STATE_PAUSED             = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SUSPEND            = 6;
    private static final int STATE_RESUME             = 7;
    private static final int STATE_SUSPEND_UNSUPPORTED= 8;
	
	/**
	 * One timer per player; startPlay schedules the progress task on it and stopPlay cancels that
	 * task.
	 */
	Timer timer = new Timer();
	TimerTask task = null;
	
	/**
	 * Holds the position and length, in seconds, of a playback that ended early, so that the next
	 * startPlay can seek back there.
	 */
	class PlayRecordState
	{
		private int recordPos = 0;
		private int recordLen = 0;
		private boolean seek = false;
		
		public PlayRecordState(){}
		
		public int getRecordPos()
		{
			return recordPos;
		}
		public int getRecordLen()
		{
			return recordLen;
		}
		/**
		 * Keeps only a pair with 0 < pos < len and clears anything else; for example (30, 120) is
		 * stored, while (120, 120) or (0, 120) resets both to 0.
		 */
		public synchronized void setState(int pos, int len)
		{
			if( pos > 0 && len > 0 && len > pos )
			{
				recordPos = pos;
				recordLen = len;
			}
			else
			{
				recordPos = 0;
				recordLen = 0;
			}
		}
	}
	
	static native void nativeVideoPlayInfo(int state, int pos, int len);
	
	private native void init(int mode, String url, String hot);
	private native void uninit();
	private native void setup(Object player_this);
	native final void prepare();
	
	private static native SurfaceTexture nativeGetPopupSurfaceTexture();
	private static native void nativePopup(int width, int height, float distance);
	
    static native void nativeWifiEvent(int state,int level);

	// 由native层回调, 转发消息到EventHandler
	private static void postEvent(Object playerRef, int what, int arg1, int arg2, String obj)
	{
		if( playerRef == null )
			return;
		LGVRPlayer player = (LGVRPlayer) ((WeakReference) playerRef).get();
		if( player == null )
			return;
		if( player.mEventHandler != null )
		{
			Message msg = player.mEventHandler.obtainMessage(what, arg1, arg2);
			if( obj != null )
				msg.obj = new String(obj);
			player.mEventHandler.sendMessage(msg);
		}
	}
    
    private boolean mPlayVideo = false;
	//外部设置参数信息
    private VRArg mVrArg = new VRArg();
    private RunManager mRunManager = new RunManager();
    /**
     * A dim-screen wake lock, acquired in start and resume and released in pause and stop.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private Activity mActivity = null;
	private Context mContext = null;
	private String mUa = "";
	/**
	 * Read by openVideo to choose between IjkMediaPlayer with or without MediaCodec and
	 * AndroidMediaPlayer.
	 */
	private VideoDecodeType mDecodeType = VideoDecodeType.Decode_HardWare;
    LGVR mVrImp = null;
    
    SurfaceHolder mSurfaceHolder = null;
    Surface mTargetSurface = null;

    /**
     * Created on the first string toast from the texture native code supplies, then reused.
     */
    Surface toastSurface;
    SurfaceTexture toastTexture;
    
    // mFilePath
    private Uri mUri;
    /**
     * Cached duration in milliseconds; -1 means it must be queried again.
     */
    private long mDuration;
    
    // all possible internal states
    int mCurrentState = STATE_IDLE;
    int mTargetState  = STATE_IDLE;
    
    int mVideoLayout = VIDEO_LAYOUT_STRETCH;
    /* used to calculate aspect ratio */
    private int mVideoSarNum;
    private int mVideoSarDen;

    int mVideoWidth;
    int mVideoHeight;
    /**
     * Set by setVideoLayout to the video size and compared with it in onPrepared.
     */
    int mSurfaceWidth;
    int mSurfaceHeight;
    /**
     * Milliseconds; 0 means no pending seek.
     */
    long mSeekWhenPrepared;  // recording the seek position while preparing
    
	private LGSensor mSensor;
	/**
	 * Registers the surface callback so that setSurfaceHolder runs on surfaceChanged, starts the
	 * sensor, and creates the dim wake lock without acquiring it.
	 */
	protected void init(Context context)
	{
		mContext = context;
		//启动wifi信息上报功能
        startWifiReceiver(mContext, mEventHandler);

		mVrImp = LGVR.getInstance();
		mVrImp.setup(LGVR.PlayMode.DEEP_VR);
		mVrImp.prepareAsync(context);

		getHolder().addCallback(mSHCallback);

		requestLayout();
		invalidate();

		// 传感器
		mSensor = new LGSensor(context, this);
		mSensor.start();

        initVideo();

		PowerManager mPM = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "LGVRPlayer");
	}
	/**
	 * Resets video metrics, the pending seek and both states to idle.
	 */
	protected void initVideo()
	{
		mVideoWidth = 0;
        mVideoHeight = 0;
        mVideoSarNum = 0;
        mVideoSarDen = 0;
        mSeekWhenPrepared = 0;
        
        mCurrentState  = STATE_IDLE;
        mTargetState   = STATE_IDLE;
		
        requestFocus();
	}	
	
	private boolean isPlaying()
	{
		return (isInPlaybackState() && mMediaPlayer.isPlaying());
	}
	/**
	 * True only once a player exists and has passed preparing without an error.
	 */
	protected boolean isInPlaybackState() 
	{
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }
	
	/**
	 * With false, openVideo keeps the state callers asked for, such as a pause requested before
	 * opening.
	 */
	private void release(boolean cleartargetstate)
	{
		if( mMediaPlayer != null )
		{
			mMediaPlayer.reset();
			mMediaPlayer.release();
	        mMediaPlayer = null;
	        mCurrentState = STATE_IDLE;
	        if (cleartargetstate)
	        	mTargetState  = STATE_IDLE;
		}
	}
	
	/**
	 * mUri is taken from msg only when it is null. Because stopPlay clears mUri, notifyPlay always
	 * reaches this point with the new address.
	 */
	protected void openVideo(String msg) 
	{
        if (mUri == null) 
        {
        	if( msg == null )
        		return;
        	Uri uri = Uri.parse(msg);
        	if( uri == null )
        		return;
            mUri = uri;
        }

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);
        
        release(false);
        try
        {    
        	// Forces getDuration to query the new player.
        	mDuration = -1;
        	IMediaPlayer mp = null;
        	if( mDecodeType == VideoDecodeType.Decode_HardWare || mDecodeType == VideoDecodeType.Decode_SoftWare )
        	{
        		mp = new IjkMediaPlayer();
        		// Hardware decoding turns on ijkplayer's MediaCodec path (1); software decoding
        		// passes 0.
        		boolean mediaCodec = (mDecodeType == VideoDecodeType.Decode_HardWare) ? true : false;
        		((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mediaCodec ? 1 : 0);
        		((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        		((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        		((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
        		((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                ((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                ((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 10);
        		if( mUa != null && mUa.length() > 0 )
        			((IjkMediaPlayer)mp).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "lgvr/android");
        	}
        	else
        	{
        		mp = new AndroidMediaPlayer();
        	}
        	
        	// Assigned before the listeners are set, so the catch block reports the error against
        	// the new player.
        	this.mMediaPlayer = mp;
        	
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            
	        mMediaPlayer.setDataSource(mUri.toString());
	        // mTargetSurface is the renderer's surface from setSurfaceHolder and stays null until
	        // the first surfaceChanged.
	        mMediaPlayer.setSurface(mTargetSurface);
	        mMediaPlayer.setScreenOnWhilePlaying(true);
	        mMediaPlayer.prepareAsync(mContext);
	
	        // we don't set the target state here either, but preserve the
	        // target state that was there before.
	        mCurrentState = STATE_PREPARING;
        }
        catch (Exception ex)
        {
            // Marks both states as error; the error listener then reports PLAY_INF_ERROR to native
            // code.
            Log.e(TAG, "Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        
        requestLayout();
		invalidate();
	}
	
	/**
	 * Queries the player only while the cached value is not positive, and returns -1 outside
	 * playback.
	 */
	protected int getDuration()
	{
		if (isInPlaybackState())
        {
            if (mDuration <= 0)
            	mDuration = mMediaPlayer.getDuration();
        }
        else
            mDuration = -1;
        return (int)mDuration;
	}
	
	protected int getCurrentPosition()
	{
		if (isInPlaybackState())
        	return (int) mMediaPlayer.getCurrentPosition();
        return 0;
	}
	/**
	 * While preparing or idle, the request is saved for onPrepared; for example seekTo(5000)
	 * stores 5000. In playback it seeks at once and stores 0, so nothing is replayed later.
	 */
	protected void seekTo(long msec)
	{
		if (isInPlaybackState())
        {
            mMediaPlayer.seekTo(msec);
            msec = 0;
        }
        mSeekWhenPrepared = msec;
	}
	
	/**
	 * paused 0 (from pause()) pauses the player; any other value (from native DP_MSG_PLAYSTATE)
	 * suspends it. The target becomes PAUSED even before playback, so onPrepared will not start.
	 */
	protected void pausePlay(int paused)
	{
		if (isInPlaybackState())
        {
            mMediaPlayer.isPlaying();
            if( paused == 0 )
            	mMediaPlayer.pause();
            else
                mMediaPlayer.suspend();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
	}
	/**
	 * Continues a paused player, reopens a finished one from the start, or starts playback that
	 * was only requested as paused.
	 */
	protected void resumePlay()
	{
		Log.i("HL", "resumePlay:"+mCurrentState+";"+mMediaPlayer);
		if (mMediaPlayer != null && mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            mTargetState = STATE_RESUME;
        }
        else
        {
        	if (mCurrentState == STATE_PLAYBACK_COMPLETED) 
        	{
        		// The address is saved first because stopPlay sets mUri to null, which also makes
        		// openVideo take this string.
        		Uri uri = mUri;
        		stopPlay();
                mSeekWhenPrepared = 0;
                openVideo(uri.toString());
            }
            else if (mTargetState == STATE_PAUSED)
            {
                startPlay();
            }
        }
	}
	/**
	 * Outside playback it only records PLAYING as the target, which onPrepared later acts on.
	 */
	protected void startPlay()
	{
		if (isInPlaybackState())
        {
			//修改之前播放到指定位置
			int pos = mRecordState.getRecordPos();
			int len = mRecordState.getRecordLen();
			if( pos > 0 && len > 0 )
			{
				seekTo(pos*1000);
				Log.i("HL", "data================="+pos+":"+len);
				mRecordState.setState(0, 0);
			}
        	if( timer != null )
        	{
        		if( task == null )
        		{
        			// Every 600 ms it reports position and duration to native code, converted from
        			// milliseconds to seconds.
        			class MyTimerTask extends TimerTask
        			{
        				@Override
        				public void run() 
        				{
        					nativeVideoPlayInfo(PLAY_INF_SEEK, getCurrentPosition()/1000, getDuration()/1000);
        				}
        			}  
        			task = new MyTimerTask();
        		}
        		timer.schedule(task, 0, 600);
        	}
        	keepScreenOn(mContext, true);
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
	}
	/**
	 * The task is nulled after cancel because a cancelled TimerTask cannot be scheduled again, so
	 * startPlay builds a new one.
	 */
	protected void stopPlay()
	{
		try
		{
			if( task != null )
            	task.cancel();
		}
		catch( Exception e)
		{
			
		}
		task = null;
		keepScreenOn(mContext, false);
		if( mRecordState != null )
			mRecordState.setState(0, 0);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState  = STATE_IDLE;
            mUri = null;
        }
        // Reports zero progress so native code sees that nothing is playing.
        nativeVideoPlayInfo(PLAY_INF_SEEK, 0, 0);
	}
	
	@Override
	public void setUserAgent( String ua )
	{
		mUa = ua;
	}
	@Override
	public void setCodecType( VideoDecodeType type )
	{
		mDecodeType = type;
	}
    /**
     * The wake lock is acquired on every call, but the run is started only while RunManager is
     * idle; a null argument is replaced by a default VRArg.
     */
    @Override
    public void start(VRArg arg) {
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }

        if (!mRunManager.isStart()) {
            // The receiver may have been unregistered by an earlier stop.
            if (wifiReceiver == null) {
                startWifiReceiver(mContext, mEventHandler);
            }
            if (arg == null) {
                arg = new VRArg();
            }
            mVrArg = arg;
            mRunManager.start();
        }
    }

    @Override
    public void pause() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        mVrImp.pause();
        mSensor.pause();
        // 0 selects pause() rather than suspend() in pausePlay.
        pausePlay(0);
        //--后台停止播放视频---
		nativeVideoPlayInfo( PLAY_INF_PAUSE, 0, 0 );
    }

    @Override
    public void resume() {
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }

        mVrImp.resume();
        mSensor.resume();
		//--恢复后台视频播放----
		nativeVideoPlayInfo( PLAY_INF_RESUME, 0, 0 );
    }

    /**
     * stopPlay runs before RunManager.stop, so the media player is released before native uninit
     * and wifi unregistration.
     */
    @Override
    public void stop() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }

        if (mMediaPlayer != null) {
            stopPlay();
        }
        mRunManager.stop();
        mSensor.stop();
    }
	
	/**
	 * Holds the player weakly so that queued messages never keep it alive.
	 */
	static class EventHandler extends Handler 
	{
		private final WeakReference<LGVRPlayer> mWeakPlayer;

		public EventHandler(LGVRPlayer mp, Looper looper) 
		{
			super(looper);
			mWeakPlayer = new WeakReference<LGVRPlayer>(mp);
	    }

		@Override
		public void handleMessage(Message msg) 
		{
			LGVRPlayer player = mWeakPlayer.get();
            if (player == null) {
                LGUtil.L("LGVRPlayer went away with unhandled events");
                return;
            } else {
				switch(msg.what) {
					case DP_MSG_STARTPLAY:
						Log.i("HL", "play:"+msg.obj);
						// obj is the media address and arg1 the start offset in seconds.
						player.notifyPlay( (String)msg.obj, msg.arg1 );
						break;
					case DP_MSG_STOPPLAY:
						player.notifyStop();
						break;
					case DP_MSG_SHOWTOAST:
						player.notifyShowToast( (String) msg.obj);
						break;
					case DP_MSG_PLAYSTATE:
						// arg1 0 means pause and any other value means resume.
						if( msg.arg1 == 0 )
							player.notifyPause();
						else
							player.notifyResume();
						break;
						case DP_MSG_SEEK:
							// arg1 is the target position in seconds; arg2 is passed on but not
							// used by notifySeek.
							player.notifySeek(msg.arg1, msg.arg2);
							break;
						case DP_MSG_BACK:
							player.notifyBack();
							break;
					default:
						break;
				}
			}
			return;
		}
		
	}	
	/**
	 * Negative offsets become 0 and seconds become milliseconds, for example 12 becomes 12000,
	 * which onPrepared seeks to once the new player is ready.
	 */
	protected void notifyPlay(String msg, long begin)
	{
		stopPlay();
		if( begin < 0 )
			begin = 0;
		begin = begin*1000;
		mSeekWhenPrepared = begin;
		openVideo(msg);
	}
	protected void notifyStop()
	{
		stopPlay();
	}
	protected void notifyShowToast(String msg)
	{
		Log.i("HL", "text:"+msg);
		createVrToastOnUiThread(msg);
	}
	
	protected void notifyPause()
	{
		pausePlay(1);
	}
	protected void notifyResume()
	{
		Log.i("HL","PlayState:resume===================");
		resumePlay();
	}
	protected void notifySeek(int len, int total)
	{
		seekTo(len*1000);
	}
	/**
	 * Stops playback before finishing the activity.
	 */
	protected void notifyBack()
	{
		stopPlay();
		mActivity.finish();
	}

	/**
	 * Ignores invalid holders. It points the renderer at the holder and takes the renderer's
	 * surface as the target that openVideo hands to the media player.
	 */
	final void setSurfaceHolder(SurfaceHolder holder)
	{
		synchronized(this)
		{
			if( holder == null || !holder.getSurface().isValid() )
				return;
			mSurfaceHolder = holder;
			mVrImp.setDisplay(mSurfaceHolder);
			mTargetSurface = mVrImp.getShowSurface();
		}
	}
	/**
	 * Only surfaceChanged installs the holder; surfaceDestroyed tells the renderer and clears both
	 * references under the same lock getSurface uses.
	 */
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			Log.i("HL", "surfaceChanged:"+holder.getSurface()+":"+width+"=="+height);
			setSurfaceHolder(holder);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			Log.i("HL", "surfaceCreated:"+holder.getSurface());
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			mVrImp.surfaceDestoryed();
			synchronized (LGVRPlayer.this)
			{
				mTargetSurface = null;
				mSurfaceHolder = null;
			}
		}
	};
	
	/**
	 * Keeps the last level and state so that every report to native code carries both.
	 */
	static class WifiReceiver extends BroadcastReceiver {
        public Handler act;
        public int wifiLevel = 0;
        public int wifiState = 0;

        private WifiReceiver() {}

        @Override
        public void onReceive(Context context, Intent _intent) {
            final Intent intent = _intent;
            // The work is posted to the handler, so the native call happens on that handler's
            // looper.
            act.post(new Runnable() {
               public void run() {
                  Log.d(TAG, "onReceive Wifi, intent = " + intent);
                  if ("android.net.wifi.RSSI_CHANGED".equals(intent.getAction())) {
                     int rssi = intent.getIntExtra("newRssi", 0);
                     // Maps the RSSI onto five levels, 0 to 4.
                     wifiLevel = WifiManager.calculateSignalLevel(rssi, 5);
                     Log.d(TAG, "onReceive rssi = " + rssi + " level = " + wifiLevel);
                  }
                  else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                     wifiState = intent.getIntExtra("wifi_state", 0);
                     Log.d(TAG, "onReceive wifiState = " + wifiState);
                  }
                  else
                     return;
                  nativeWifiEvent(wifiState, wifiLevel);
               }
            });
        }
    }
	
	//-----------------------------------------------------------------------------------------------------------------
	public void clearVrToasts() {
		Log.v(TAG, "clearVrToasts, calling nativePopup");
		// distance -1 clears all toasts
		nativePopup(0, 0, -1);
	}

	@SuppressLint("NewApi")
	public void createVrToast(View view) {
		// Measuring with 0, which is UNSPECIFIED, gives the view its natural size, and the texture
		// buffer is sized to match before drawing.
		view.measure(0, 0);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Log.v(TAG, "toast size:" + view.getWidth() + "x" + view.getHeight());
		toastTexture.setDefaultBufferSize(view.getWidth(), view.getHeight());

		try {
			Canvas c = toastSurface.lockCanvas(null);
			view.draw(c);
			toastSurface.unlockCanvasAndPost(c);
		} catch (Exception e) {
			Log.e(TAG, "lockCanvas threw exception");
		}
		// Asks native code to show the drawn texture at distance 7.0, using the view's size.
		nativePopup(view.getWidth(), view.getHeight(), 7.0f);
	}

	/**
	 * A null message is replaced by placeholder text. The popup texture is fetched once, and
	 * nothing is shown if native code has none.
	 */
	@SuppressLint("NewApi")
	public void createVrToast(String msg)
	{
		if( msg == null )
			msg = "null toast text!";
		Log.v(TAG, "createVrToast "+msg);
		if (toastTexture == null) {
			// texture and surface are created on first use
			toastTexture = nativeGetPopupSurfaceTexture();
			if (toastTexture == null) {
				Log.e(TAG, "nativePreparePopup returned NULL");
				return;
			}
			toastSurface = new Surface(toastTexture);
		}

		View view = Toast.makeText( mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).getView();

		createVrToast( view );
	}
	/**
	 * Runs on the event handler's looper; without a handler the toast is dropped.
	 */
	public void createVrToastOnUiThread(String msg)
	{
		if( mEventHandler != null ) {
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					createVrToast(msg);
				}
			});
		}
	}
	//-----------------------------------------------------------------------------------------------------------------

    @Override
	public void setHmdRotate(float _x,float _y,float _z) 
	{
		mVrImp._setPanoRotate( _x, _y, _z);
	}

	/**
	 * A separate bright-screen wake lock, created on demand. Turning it off releases it and drops
	 * the reference, so the next call builds a new one.
	 */
	public void keepScreenOn(Context context, boolean bon)
	{
		if( bon )
		{
			if( wakeLock == null )
			{
				PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
			}
			if( !wakeLock.isHeld() )
				wakeLock.acquire();
		}
		else
		{
			if( wakeLock != null )
			{
				wakeLock.release();
				wakeLock = null;
			}
		}
	}
	
	private PowerManager.WakeLock wakeLock = null;
	
	IMediaPlayer mMediaPlayer = null;
	EventHandler mEventHandler = null;
	PlayRecordState mRecordState = new PlayRecordState();
	
	/**
	 * A pending seek runs first. Because setVideoLayout sets the surface size to the video size,
	 * playback starts whenever the target is PLAYING. preparePlayVideo then waits for the first
	 * frame.
	 */
	IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() 
    {
        public void onPrepared(IMediaPlayer mp) 
        {
            mCurrentState = STATE_PREPARED;
            // Sets the target to PLAYING unless a pause was requested while preparing.
            if (mTargetState != STATE_PAUSED)
                mTargetState = STATE_PLAYING;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            long seekToPosition = mSeekWhenPrepared;  //mSeekWhenPrepared may be changed after seekTo() call
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            {
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    setVideoLayout(mVideoLayout);
                    if( mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight )
                    {
                    	if( mTargetState == STATE_PLAYING )
                    		startPlay();
                    }
                }
                else
                {
                	if( mTargetState == STATE_PLAYING )
                		startPlay();
                }
            }
            preparePlayVideo();
        }
    };
	
	//-----延迟视频投屏 start-----
	final void preparePlayVideo()
	{
		mVrImp.registerFrameComming(new LGVR.OnFrameComingListener() {
			@Override
			public void onFrameComming() {
				mEventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						prepare();
					}
				}, 200);
			}
		});
	}
	//-----延迟视频投屏 end-----
    
	IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() 
	{
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
	        int sar_num, int sar_den) 
		{
		}
	};
	private IMediaPlayer.OnCompletionListener mCompletionListener =
        new IMediaPlayer.OnCompletionListener() {
        // A stop more than 5 units before the end counts as an interruption: for len 100, pos 90
        // is recorded as paused, while pos 97 or pos 0 counts as completed.
        public void onCompletion(IMediaPlayer mp, int pos, int len) 
        {
        	//playbckrecord
        	if( pos > 0 && pos < len-5 )
        	{
        		Log.i("HL", "pos:"+pos+";"+len);
        		mRecordState.setState(pos, len);
        		mCurrentState = STATE_PAUSED;
        		mTargetState = STATE_PAUSED;
        		nativeVideoPlayInfo( PLAY_INF_INTERRUPT, 0, 0 );
        	}
        	else
        	{
	        	mCurrentState = STATE_PLAYBACK_COMPLETED;
	            mTargetState = STATE_PLAYBACK_COMPLETED;
	            nativeVideoPlayInfo( PLAY_INF_COMPLETED, 0, 0 );
        	}
        }
    };
    private IMediaPlayer.OnErrorListener mErrorListener =
        new IMediaPlayer.OnErrorListener() 
        {
            // Returns true, so the error counts as handled once native code has been told.
            public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) 
            {
            	mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
    			nativeVideoPlayInfo( PLAY_INF_ERROR, 0, 0 );
                return true;
            }
        };
    
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
        new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {

        }
    };
    
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() 
            {
                public boolean onInfo(IMediaPlayer mp, int what, int extra) 
                {
                    if( mMediaPlayer != null )
                    {
                    	// Reports 1 when buffering starts and 0 when it ends.
                    	if( what == IMediaPlayer.MEDIA_INFO_BUFFERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END )
                    	{
                        	nativeVideoPlayInfo( PLAY_INF_BUFFER, (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START)?1:0, 0 );
                    	}
                    }
                    return true;
                }
            };
    
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
        new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer mp) {
        }
    };
	
    /**
     * For a 1920x1080 window and a 1000x1000 video: ORIGIN gives 1000x1000, ZOOM covers at
     * 1920x1920, SCALE fits at 1080x1080, and STRETCH fills 1920x1080.
     */
    protected void setVideoLayout(int layout) 
    {
        ViewGroup.LayoutParams lp = getLayoutParams();
        Pair<Integer, Integer> res = LGVRUtil.getResolution(mContext);
        int windowWidth = res.first.intValue(), windowHeight = res.second.intValue();
        float windowRatio = windowWidth / (float) windowHeight;
        int sarNum = mVideoSarNum;
        int sarDen = mVideoSarDen;

        if (mVideoHeight > 0 && mVideoWidth > 0) 
        {
            float videoRatio = mVideoWidth / (float) mVideoHeight;
            // Applies the sample aspect ratio only when both parts are positive.
            if (sarNum > 0 && sarDen > 0)
                videoRatio = videoRatio * sarNum / sarDen;
            
            mSurfaceHeight = mVideoHeight;
            mSurfaceWidth = mVideoWidth;
            
            // ORIGIN keeps the native size only when it fits inside the window; otherwise it falls
            // through to the fit branch.
            if (VIDEO_LAYOUT_ORIGIN == layout && mSurfaceWidth < windowWidth && mSurfaceHeight < windowHeight) 
            {
                lp.width = (int) (mSurfaceHeight * videoRatio);
                lp.height = mSurfaceHeight;
            } 
            else if (layout == VIDEO_LAYOUT_ZOOM) 
            {
                lp.width = windowRatio > videoRatio ? windowWidth : (int) (windowHeight * videoRatio);
                lp.height = windowRatio < videoRatio ? windowHeight : (int) (windowWidth / videoRatio);
            } 
            else 
            {
                boolean full = layout == VIDEO_LAYOUT_STRETCH;
                lp.width = (full || windowRatio < videoRatio) ? windowWidth : (int) (windowHeight * videoRatio);
                lp.height = (full || windowRatio > videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);
            }
            setLayoutParams(lp);
        }
        mVideoLayout = layout;
    }
}

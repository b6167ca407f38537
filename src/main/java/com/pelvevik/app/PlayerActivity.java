/*
 * Full-screen streaming player. onCreate reads the stream URL and options from the launching
 * Intent, picks a hardware or software video view and an audio player, registers both with
 * NativeHelper, and places the view under a ControlOverlay. For the hardware view, streaming
 * starts in surfaceCreated; for the software view, it starts in onResume. A dim-screen wake lock
 * is held from onResume to onPause, and those two methods also pause and resume the native side.
 * Messages and video size changes arrive on handlers and are applied through runnables; onDestroy
 * stops the stream and releases the overlay.
 */
package com.pelvevik.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelvevik.control.ControlOverlay;
import com.pelvevik.media.AudioPlayer;
import com.pelvevik.media.AudioPlayerEx;
import com.pelvevik.media.IAudioPlayer;
import com.pelvevik.media.IPlayerView;
import com.pelvevik.media.PlayerCallback;
import com.pelvevik.media.PlayerView;
import com.pelvevik.media.PlayerViewEx;
import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.utils.NativeHelper;
import com.branetec.vrclient.MyApplication;

public class PlayerActivity extends Activity implements PlayerCallback {

	public static final String TAG = "HL";
	
	/**
	 * Either a PlayerViewEx or a PlayerView, chosen in onCreate; the same object goes to
	 * NativeHelper, the layout and the overlay.
	 */
	SurfaceView playerView = null;
	
	/**
	 * Display size in pixels, measured once in onCreate and passed to the overlay.
	 */
	int screenWidth, screenHeight;
	
	private FrameLayout rootLayout;
	
	private Surface surface;
	
	/**
	 * Set from PlayerUtils in onCreate; it decides the view class, where startRtsp runs and
	 * whether the software view gets pause and resume calls.
	 */
	private boolean useHardwareDecoder = false;

	/**
	 * Set to false in onCreate, which selects AudioPlayer over AudioPlayerEx.
	 */
	private boolean useHardwareAudio = false;

	private PowerManager.WakeLock wakeLock = null;
	
	private Handler handler = null;
	
	private String rtspUrl = null;
	
	private IAudioPlayer audioPlayer = null;
	
	ControlOverlay controlPanel = null;
	
	boolean fullscreen = false;
	
	private boolean enableControl = false;


	@SuppressLint("InlinedApi")
	private static final int UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
	@SuppressWarnings("deprecation")
	private void setFullscreen(boolean fullscreen){
		if(fullscreen)
		{
			
			WindowManager.LayoutParams params = getWindow().getAttributes();  
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
			getWindow().setAttributes(params);  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		}
		else
		{
			WindowManager.LayoutParams params = getWindow().getAttributes();    
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);   
			getWindow().setAttributes(params);    
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		}
	}

    /**
     * Handed to NativeHelper in onCreate so native events are posted to it; set to null in
     * onDestroy.
     */
    protected Handler eventHandler = new EventHandler(this);
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so video
     * size updates posted here run on the UI thread.
     */
    private Handler uiHandler = new Handler();

	public void showMessage(String msg) {
    	eventHandler.post(new ShowMessageRunnable(this, msg));
	
	}
	@Override
	public void onPlayerReset() {

	}
    @Override
    public void onVideoSizeChanged(int width, int height, int sar) {
        uiHandler.post(new VideoSizeRunnable(this, width, height));
    }
    
	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.init(this);
	
		
		// Missing extras fall back to the defaults given here: no URL, zero max delay, windowed,
		// control enabled, control mode 0 and landscape.
		Intent intent = getIntent();		
		rtspUrl = intent.getStringExtra("rtsp_url");	
		int maxVideoDelayTime = intent.getIntExtra("max_video_delay_time", 0);
		
		useHardwareDecoder = PlayerUtils.useHardwareDecoder();
		useHardwareAudio = false;
		
		fullscreen = intent.getBooleanExtra("fullscreen", false);
		enableControl = intent.getBooleanExtra("enable_control", true);
	
		PlayerUtils.log("decodec:" + useHardwareDecoder + ";" + useHardwareAudio);
		
		/* control params*/
		int ctrlmode = intent.getIntExtra("ctrl_mode", 0);
		boolean useportraitMode = intent.getBooleanExtra("portraitMode", false);		
		if(useportraitMode == false)
		{
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before content is set; setContentView runs last in
		// onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			this.getWindow().getDecorView().setSystemUiVisibility(2);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.d(TAG, String.format("View dimension = %dx%d", screenWidth, screenHeight));

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "LGPlayer");
		
		SurfaceCallback surfaceCallback = new SurfaceCallback();

		// The native layer gets its event handler and delay limit before any view or audio player
		// is registered with it.
		NativeHelper.setHandler(eventHandler);
		NativeHelper.nativeSetMaxDelayTime(maxVideoDelayTime);
		if(useHardwareDecoder)
		{
			playerView = new PlayerViewEx(this, this);
		}
		else
		{
			playerView = new PlayerView(this, this);
		}

		if(useHardwareAudio) {
			audioPlayer = new AudioPlayerEx();
		}
		else {
			audioPlayer = new AudioPlayer();
		}

		NativeHelper.nativeSetPlayerView(playerView, useHardwareDecoder);
		NativeHelper.nativeSetAudioPlayer(audioPlayer, useHardwareAudio);
		
		// For the hardware view, the stream starts from this callback's surfaceCreated rather than
		// from onResume.
		playerView.getHolder().addCallback(surfaceCallback);

		/* control */
		controlPanel = new ControlOverlay(this, (IPlayerView) playerView);

		// Mode 1 selects mouse control and mode 2 VR control; any other value leaves the overlay's
		// own default.
		if(ctrlmode == 1)
		{
			controlPanel.setControlMode(ControlOverlay.ControlMode.MouseMode);
		}
		else if(ctrlmode == 2)
		{
			controlPanel.setControlMode(ControlOverlay.ControlMode.VRMode);
		}
		
    	controlPanel.setScreenSize(screenWidth, screenHeight);
		controlPanel.setControlEnabled(enableControl);
    	
    	playerView.setKeepScreenOn(true);
		
    	rootLayout = new FrameLayout(this);
    	// Opaque black behind the video; the overlay is added second, so it draws on top of the
    	// view.
    	rootLayout.setBackgroundColor(0xff000000);
    	rootLayout.addView(playerView);
    	rootLayout.addView(controlPanel);

    	setContentView(rootLayout);
	
	}

	@Override
	protected void onDestroy() {
		PlayerUtils.log( "onDestroy" + this);
		// Native streaming is stopped before the overlay is released and the event handler is
		// dropped.
		NativeHelper.StopRtsp();
		controlPanel.release();

		eventHandler = null;
        System.gc();
		super.onDestroy();
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			PlayerUtils.log( "surfaceChanged(" + width + "," + height + ")");
		}
	
		public void surfaceCreated(SurfaceHolder holder) {
		    PlayerUtils.log( "surfaceCreated()");
		    // Only the hardware path starts the stream here; the software path starts it in
		    // onResume.
		    if(useHardwareDecoder)
		    {
		    	NativeHelper.startRtsp(rtspUrl);
		    }
		}
	
		public void surfaceDestroyed(SurfaceHolder holder) {
		    PlayerUtils.log("surfaceDestroyed()");
		}
	}

	@Override
	protected void onPause() {
		// Exceptions from releasing the wake lock or pausing the software view are printed, and
		// the pause still reaches the native side.
		try
		{
		    wakeLock.release();

		    if(useHardwareDecoder == false)
				((PlayerView)playerView).onPause();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		PlayerUtils.log("onPause");
		NativeHelper.nativePause();
		super.onPause();
		com.f.a.g.a(this);
	}

	@Override
	protected void onResume() {
		PlayerUtils.log("onResume" + this);

		// The software view is resumed and its stream started before the native resume call.
		if(useHardwareDecoder == false)
			((PlayerView)playerView).onResume();

		wakeLock.acquire();

		if(useHardwareDecoder == false)
			NativeHelper.startRtsp(rtspUrl);
			
		NativeHelper.nativeResume();
		
		super.onResume();
		com.f.a.g.b(this);
	}

}

/*
 * Ties together the screen's views, the VideoView with its MediaController, the danmaku view and
 * two pre-roll ad paths, around one set of package-visible fields that the helper objects built
 * with this activity can reach. Within this class, retries (onCountdownFinished) and item switches
 * (playNewVideo) both go through startPlay(boolean). Work on other threads (URL resolving, rights
 * checks, ad timers, SDK callbacks) returns by posting to the handler. The pre-roll flags those
 * threads share are volatile, and each ad phase ends through a synchronized once-only guard.
 * finish and onDestroy raise activityClosing, and onDestroy clears the handler.
 */
package com.pelvevik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.P2pDownloadChecker;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.config.SharePlayDialog;
import com.branetec.vrclient.config.TvDeviceListPopup;
import com.branetec.vrclient.config.VideoHistoryStore;
import com.branetec.vrclient.config.ZhiboHistoryStore;
import com.branetec.vrclient.danmu.DanmuScheduler;
import com.branetec.vrclient.danmu.LocalDanmu;
import com.branetec.vrclient.model.LiveInfo;
import com.branetec.vrclient.model.MediaItem;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.Playable;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.pelvevik.lgplayer.R;
import com.pelvevik.media.widget.MediaController;
import com.pelvevik.media.widget.VideoView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The video player screen. It plays a local file, an online video, a radar video, one episode of
 * a series or a live stream in a VideoView, under a MediaController and a title bar.
 * <p>
 * Start: intent extras online, title, index, videoPath, zhibo, id, is_tv_play,
 * need_save_play_history, is_radar_video, is_show_tv; the list to step through is
 * AppConfig.playList (the series itself for is_tv_play, whose 1-based episode is the item's
 * height/width pair). In double-screen mode the countdown clip (asset video_play_time.avi) plays
 * first (message 5), then message 1 prepares and message 2 starts: live items are checked through
 * SignedZhiboUrlTask (messages 3/4), online items get their play rights checked
 * (AccessTokenThread, messages 62-66) while pre-roll ads play, then their play-API URL is resolved
 * (PlayUrlResolver, 302) and opened.
 * <p>
 * Completion goes to the next item after a countdown dialog or leaves; errors show a dialog that
 * retries after a countdown. In double-screen mode every dialog is shown twice side by side
 * (the "Gl" variants). Touch gestures: tap toggles the controls, vertical slides change volume
 * (right) and brightness (left), horizontal slides seek.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "VideoPlayerActivity";

	/**
	 * What the MediaController asks of its screen. isPlaying() answers whether something other
	 * than the video (countdown clip, ad, VIP view) holds the screen, which keeps the bar hidden.
	 */
	public interface ControllerCallback {
		/** paused: the player was just paused (true) or started (false). */
		void onPlayPauseToggled(boolean paused);

		boolean isLocked();

		boolean isPlaying();

		void onShow();

		void onHide();

		void onFullScreen(boolean fullScreen);

		void onSwitchVideo(boolean next);

		void onSensorClick();

		void onDanmuClick();
	}

	/**
	 * The screen's own playback actions, implemented by PlayerControlListener.
	 */
	public interface PlayerControl {
		void showTitleView();

		void seekTo(long position);

		void switchVideo(boolean isPlayerNext);

		void hideTitleView();

		/** state: true pauses, false plays. */
		void onPlayStateChanged(boolean state);

		int getCurrentIndex();

		boolean isCountingDown();

		void onPlaybackPaused();

		boolean isVipViewShowing();

		void showNextPanel();

		void hidePanel();
	}

	/** Number of pre-roll ads to load (RemoteConfig a2_num). */
	public static int videoAdCount = 1;

	/**
	 * Preference keys. PLAY_MODE_KEY holds the VideoView flags without FLAG_FULL_SCREEN, as
	 * setPlayModeBit saves them.
	 */
	static final String SENSOR_MODE_KEY = "player_sensor_mode";
	static final String DANMU_OPEN_KEY = "player_danmu_open";
	static final String PLAY_MODE_KEY = "player_play_mode";
	/**
	 * startLocalPlayback plays this name under AppConfig.rootDir, so the file must be there by
	 * then.
	 */
	static final String COUNTDOWN_ASSET = "video_play_time.avi";
	static final String BAIDU_AD_ID = "YOUR_AD_SLOT_ID";
	static final String BAIDU_PAUSE_AD_ID = "YOUR_PAUSE_AD_ID";
	static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
	static final String GDT_NATIVE_POS_ID = "YOUR_GDT_NATIVE_POS_ID";
	static final String GDT_PAUSE_POS_ID = "YOUR_GDT_PAUSE_POS_ID";
	/** Seconds the pre-roll ads run for. */
	static final int AD_COUNTDOWN_SECONDS = 15;
	/** Seconds before the next item plays, and before a failed video is retried. */
	static final int NEXT_COUNTDOWN_SECONDS = 5;
	/** A horizontal slide of one centimetre seeks this many milliseconds (times the speed factor). */
	static final long SEEK_MS_PER_CM = 10000L;

	static final int MSG_READY = 1;
	static final int MSG_START = 2;
	/**
	 * MSG_HIDE_SETTING_UI is re-armed 1.5 s after each volume or brightness step, and
	 * MSG_HIDE_LOCK 3 s after a lock or a back press while locked.
	 */
	static final int MSG_HIDE_SETTING_UI = 7;
	static final int MSG_HIDE_LOCK = 8;
	static final int MSG_DANMU = 80;

	Handler handler;
	AudioManager audioManager;
	PlayerControl playerControl;

	// views
	VideoView videoView;
	MediaController controlPanel;
	View titleView;
	TextView titleText;
	TextView timeText;
	ImageView doubleScreenButton;
	ImageView vrButton;
	ImageView danmuButton;
	ImageView lockView;
	View pauseView;
	ImageView playButton;
	View prepareView;
	View loadingView;
	TextView loadingTipView;
	View vipView;
	TextView vipTipView;
	View videoAdLay;
	TextView videoAdTimeView;
	TextView adCountdownView;
	View adLoadingView;
	ViewGroup gdtAdContainer;
	ViewGroup pauseAdLay;
	DanmakuView danmakuView;
	View danmuInputLay;
	EditText danmuEdit;
	View slideProgressLay;
	ImageView slideIconView;
	ProgressBar slideProgressBar;
	TextView slideHintView;
	Dialog exitDialog;

	// what plays
	/** The launched item; for a series, the series whose episode (height) is switched. */
	Playable playable;
	Playable currentPlayable;
	LiveInfo livePlayable;
	int playIndex;
	String videoTitle;
	String videoPath;
	String videoId;
	String liveId;
	boolean isOnlineVideo;
	boolean isLive;
	boolean isTvPlay;
	boolean isTvSwitching;
	boolean needSavePlayHistory;
	boolean isRadarVideo;
	boolean isCastEnabled;
	String castUrl;
	String castName;

	// playback state
	boolean isPlayReady;
	boolean pendingStart;
	boolean isPaused;
	boolean isStopped;
	/**
	 * Set by finish and onDestroy. endAdPhase checks it, so an ad ending after the user left does
	 * not start the video.
	 */
	boolean activityClosing;
	/**
	 * While true, saveHistory skips, seeks are refused and no resume position is applied.
	 */
	boolean isCountdownPlaying;
	boolean videoStart;
	long preparedTime;
	boolean waitingPlayUrl;
	boolean p2pEnabled;
	/** Milliseconds to seek to once the next video is prepared (history, or a retry). */
	long resumePosition;
	/**
	 * While true, the bar's onShow does nothing, back only shows the lock icon again, and the menu
	 * key is not handled here.
	 */
	boolean screenLocked;
	boolean titleVisible;
	/**
	 * Mirrors whether the danmu input bar is shown; setMenuVisible keeps the two in step.
	 */
	boolean menuVisible;

	// rights
	boolean vipStateChecked;
	boolean vipRequired;
	boolean isShareResume;
	/**
	 * releasePlayer sets it, and nothing in this class sets it back. It is volatile so a thread
	 * started from startPlay sees the change.
	 */
	volatile boolean accessTokenCancelled;

	// danmu
	boolean danmuOpen;
	boolean danmuReady;
	BaseDanmakuParser danmakuParser;
	DanmakuContext danmakuContext;

	// gestures
	int screenMinSize;
	float lastTouchX = -1.0f;
	float lastTouchY = -1.0f;
	float touchStartY;
	/** 0 none yet, 1 volume, 2 brightness, 3 seek. */
	int touchAction;
	/**
	 * onRightVerticalSlide steps this copy and writes it to the music stream, rather than reading
	 * the stream volume on each step.
	 */
	int volume;
	long seekStartPosition;

	// pre-roll ads, one Baidu slot after another
	IXAdContext adContext;
	IXAdContext otherAdContext;
	volatile IXAdContext baiduAdContext;
	volatile IXAdProd baiduAdSlot;
	/**
	 * Both lists are cleared at each startVideoAd. getAdContext and getAdId return null for an
	 * index outside them instead of throwing.
	 */
	final List<IXAdContext> baiduAdContextList = new ArrayList<IXAdContext>();
	final List<String> succAdIdList = new ArrayList<String>();
	volatile int curAdShowIndex;
	volatile boolean videoAdLoading;
	volatile boolean videoAdPlayStart;
	boolean videoAdVisible;
	volatile boolean videoAdPlaying;
	boolean videoAdShown;
	boolean videoAdFinished;
	int adLoadCheckNum;
	volatile boolean resumeAfterAd;
	volatile int adCountdown;
	/**
	 * Both timers are only created and cancelled inside synchronized blocks or methods on this,
	 * since both timer threads and the main thread end them.
	 */
	Timer adLoadTimer;
	Timer adCountdownTimer;

	// pre-roll ads, GDT views mixed with one Baidu slot
	volatile boolean mixAdLoading;
	int mixAdLoadCheckNum;
	boolean mixAdLoaded;
	volatile boolean mixAdStopped;
	volatile List<NativeExpressADView> gdtAdViews;
	volatile int curGdtAdShowIndex;
	NativeExpressADView curGdtAdView;
	NativeExpressAD gdtNativeAd;
	boolean adShowing;
	boolean baiduAdPlaying;

	// pause ads
	InterstitialAd baiduInterstitialAd;
	InterstitialAD gdtInterstitialAd;
	boolean pauseAdEnabled;
	boolean pauseAdShowing;
	boolean pauseAdReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_player);
		handler = new PlayerMessageHandler(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		playerControl = new PlayerControlListener(this);
		bindViews();
		readIntent(getIntent());
		initPlayer();
		updateTitleView();

		// The branch below reads the double-screen flag that initPlayer loaded from preferences,
		// so it must come after initPlayer. Both branches start with pendingStart already set.
		pendingStart = true;
		// The countdown clip gives time to put on the glasses; it only plays in double-screen mode.
		if (isGlPlayer()) {
			prepareView.setVisibility(View.VISIBLE);
			// The asset copy does file I/O, so it gets its own thread while prepareView covers the
			// screen.
			new Thread(new CopyVideoAssetTask(this, getAssets())).start();
		} else {
			handler.sendEmptyMessage(MSG_READY);
		}
	}

	private void bindViews() {
		videoView = (VideoView) findViewById(R.id.videoView);
		titleView = findViewById(R.id.titleView);
		titleText = (TextView) findViewById(R.id.video_title);
		timeText = (TextView) findViewById(R.id.sys_time);
		doubleScreenButton = (ImageView) findViewById(R.id.video_double);
		vrButton = (ImageView) findViewById(R.id.video_vr);
		danmuButton = (ImageView) findViewById(R.id.video_danmu);
		lockView = (ImageView) findViewById(R.id.lock);
		pauseView = findViewById(R.id.midPlayView);
		playButton = (ImageView) findViewById(R.id.playIcon);
		prepareView = findViewById(R.id.video_prepare_lay);
		loadingView = findViewById(R.id.pb_loading_vpp);
		loadingTipView = (TextView) findViewById(R.id.tips);
		vipView = findViewById(R.id.lay_videoplayer_vip);
		vipTipView = (TextView) findViewById(R.id.vip_tips);
		videoAdLay = findViewById(R.id.videoAdLay);
		videoAdTimeView = (TextView) findViewById(R.id.videoAdTimeTextView);
		adCountdownView = (TextView) findViewById(R.id.video_ad_countdown);
		adLoadingView = findViewById(R.id.video_ad_loading);
		gdtAdContainer = (ViewGroup) findViewById(R.id.gdtVideoAdLay);
		pauseAdLay = (ViewGroup) findViewById(R.id.pauseAdLay);
		danmakuView = (DanmakuView) findViewById(R.id.sv_danmaku);
		danmuInputLay = findViewById(R.id.video_danmu_lay);
		danmuEdit = (EditText) findViewById(R.id.danmu_edit);
		slideProgressLay = findViewById(R.id.video_slide_lay);
		slideIconView = (ImageView) findViewById(R.id.video_slide_icon);
		slideProgressBar = (ProgressBar) findViewById(R.id.videoSlider);
		slideHintView = (TextView) findViewById(R.id.tv_progress);

		findViewById(R.id.video_back).setOnClickListener(this);
		findViewById(R.id.video_tv).setOnClickListener(this);
		findViewById(R.id.danmu_send).setOnClickListener(this);
		findViewById(R.id.shareplay_bt).setOnClickListener(this);
		findViewById(R.id.open_vip).setOnClickListener(new OpenVipClickListener(this));
		doubleScreenButton.setOnClickListener(this);
		vrButton.setOnClickListener(this);
		danmuButton.setOnClickListener(this);
		lockView.setOnClickListener(this);
		playButton.setOnClickListener(this);
		vipView.setOnTouchListener(new TouchBlockListener(this));
		prepareView.setOnTouchListener(new ConsumeTouchListener(this));
		videoAdLay.setOnTouchListener(new ConsumeTouchListener(this));
		videoAdLay.setOnClickListener(new NoOpClickListener(this));
		pauseAdLay.setOnClickListener(new NoOpClickListenerB(this));
	}

	private void readIntent(Intent intent) {
		isOnlineVideo = intent.getBooleanExtra("online", false);
		videoTitle = intent.getStringExtra("title");
		playIndex = intent.getIntExtra("index", 0);
		videoPath = intent.getStringExtra("videoPath");
		isLive = intent.getBooleanExtra("zhibo", false);
		videoId = intent.getStringExtra("id");
		isTvPlay = intent.getBooleanExtra("is_tv_play", false);
		// This defaults to true, unlike the other flags, so a caller must pass false to keep a
		// play out of the history.
		needSavePlayHistory = intent.getBooleanExtra("need_save_play_history", true);
		isRadarVideo = intent.getBooleanExtra("is_radar_video", false);
		isCastEnabled = intent.getBooleanExtra("is_show_tv", false);
		// A live item takes its id as liveId and gets no playable from the list; startPlay fetches
		// livePlayable later.
		if (isLive) {
			liveId = videoId;
		} else if (AppConfig.playList != null) {
			// playIndex picks the item from the shared AppConfig.playList. If the list is null,
			// playable and currentPlayable stay null, which turns off the rights check, history
			// saving, resume position and pre-roll for this play.
			playable = AppConfig.playList.getItem(playIndex);
			currentPlayable = playable;
		}
		castUrl = videoPath;
		castName = videoTitle;
		Logger.info(TAG, "play title=" + videoTitle + " path=" + videoPath + " online=" + isOnlineVideo
				+ " live=" + isLive + " index=" + playIndex + " tv=" + isTvPlay);
	}

	private void initPlayer() {
		controlPanel = new MediaController(this, new PlayerControllerCallback(this));
		videoView.setMediaController(controlPanel);
		videoView.setBufferingIndicator(findViewById(R.id.buffering_progress));
		videoView.setOnPreparedListener(new PlayerPreparedListener(this));
		videoView.setOnCompletionListener(new PlayerCompletionListener(this));
		videoView.setOnErrorListener(new PlayerErrorListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));
		// The saved play mode is applied before anything plays; setPlayModeBit writes it back on
		// every toggle.
		videoView.setPlayMode(PreferenceUtil.getInt2(this, PLAY_MODE_KEY, 0));

		danmuOpen = PreferenceUtil.getBoolean2(this, DANMU_OPEN_KEY, false);
		danmakuContext = DanmakuContext.create();
		danmakuView.setCallback(new DanmakuEventAdapter(this));
		// The danmaku view starts invisible unless danmu is enabled for this kind of video.
		danmakuView.setVisibility(isDanmuEnabled() ? View.VISIBLE : View.INVISIBLE);
		updateDanmuButton();
	}

	// ---- statics used by other screens ----

	/**
	 * The play-API address of a video: the catalogue URL with the video id and the play access
	 * token added. Anything that is not an http(s) URL (a local path, a P2P address) is returned
	 * as it is.
	 */
	public static String buildPlayUrl(String url, String id) {
		return appendTokenParams(url, id, "play");
	}

	/**
	 * The download address of a video, built like buildPlayUrl for the download action.
	 */
	public static String resolveDownloadUrl(String url, String id) {
		return appendTokenParams(url, id, "download");
	}

	private static String appendTokenParams(String url, String id, String act) {
		// Only http and https addresses get parameters; null, empty and any other scheme come back
		// unchanged.
		if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		try {
			StringBuilder sb = new StringBuilder(url);
			// The separator depends on whether the URL already has a query. With no ? and id 42,
			// the result continues url?mid=42&act=play&spid=…, while a url ending in ?a=1 gets
			// &mid=42 after it.
			sb.append(url.indexOf('?') >= 0 ? '&' : '?');
			// A null id is sent as an empty mid. The id and the token are URL-encoded as UTF-8,
			// while partnerId and platform are appended as they are.
			sb.append("mid=").append(URLEncoder.encode(id == null ? "" : id, "UTF-8"));
			sb.append("&act=").append(act);
			sb.append("&spid=").append(AppConfig.partnerId);
			sb.append("&plat=").append(AppConfig.platform);
			// The token parameter is left out entirely when no account is stored.
			if (!TextUtils.isEmpty(UserPrefs.lastAccount)) {
				sb.append("&access_token=").append(URLEncoder.encode(UserPrefs.lastAccount, "UTF-8"));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return url;
		}
	}

	/** Whether the picture follows the phone's sensors (true) or touch drags (false). */
	public static boolean isSensorMode(Context context) {
		return PreferenceUtil.getBoolean2(context, SENSOR_MODE_KEY, false);
	}

	/**
	 * Second step of an online play: the play URL has been resolved (fallback: it had no
	 * redirect); it is applied on the handler, through the P2P channel when asked.
	 */
	static void startPlayback(VideoPlayerActivity activity, String url, boolean p2p, boolean fallback) {
		Logger.info(TAG, (fallback ? "play url not redirected, playing " : "play url redirected to ") + url);
		activity.castUrl = url;
		// waitingPlayUrl is raised before the thread starts, so it is already set when the resolve
		// runnable begins.
		activity.waitingPlayUrl = true;
		new Thread(new PlayUrlResolveRunnable(activity, url, p2p)).start();
	}

	// ---- starting playback ----

	/**
	 * Starts the current item. checkAccess also asks for the play rights of an online video.
	 * Live items are first checked with the server; online items may get pre-roll ads first.
	 */
	void startPlay(boolean checkAccess) {
		// This guards every entry, since callbacks and retries may still arrive while the screen
		// is closing.
		if (isFinishing()) {
			return;
		}
		// Once livePlayable is non-null, later calls skip the fetch and fall through to
		// playUrl(videoPath).
		if (isLive && livePlayable == null) {
			showLoading();
			new Thread(new SignedZhiboUrlTask(this)).start();
			return;
		}
		// The rights check runs on its own thread, in parallel with what follows, including any
		// pre-roll. Retries pass false so it is not repeated.
		if (checkAccess && isOnlineVideo && !isLive && currentPlayable != null) {
			new AccessTokenThread(this).start();
		}
		// videoAdShown is set by both ad paths and is never cleared in this class, so pre-roll
		// plays at most once per screen.
		if (needPreRoll()) {
			if (RemoteConfig.isModeOther()) {
				// The method returns while the ads run. The video is started afterwards through
				// endAdPhase, which hands over to AdPlayResetRunnable.
				startVideoAd();
			} else {
				startMixVideoAd();
			}
			return;
		}
		// The history position is looked up only now, after any pre-roll, and only if no position
		// is already pending.
		loadResumePosition();
		if (isOnlineVideo && !isLive) {
			String url = buildPlayUrl(videoPath, videoId);
			if (needP2p()) {
				// For a P2P address the checker is asked first, and CheckResultCallback, which
				// holds the URL, continues from there; otherwise the built URL is played at once.
				P2pDownloadChecker.checkP2pUrl(url, new CheckResultCallback(this, url));
			} else {
				playUrl(url);
			}
		} else {
			// Local files and live items play the stored path as it is, without token parameters.
			playUrl(videoPath);
		}
	}

	/**
	 * Plays url: an online video's URL is resolved first (302), others play at once.
	 */
	void playUrl(String url) {
		// An empty URL is ignored without any message, and the loading state stays as it was.
		if (isFinishing() || TextUtils.isEmpty(url)) {
			return;
		}
		castUrl = url;
		showLoading();
		// Online non-live URLs go to PlayUrlResolver on its own thread, since resolving the
		// redirect is a network round trip. Everything else is posted to the handler and started
		// from there.
		if (isOnlineVideo && !isLive) {
			new Thread(new PlayUrlResolver(this, url, needP2p())).start();
		} else {
			handler.post(new PlayUrlRunnable(this, url));
		}
	}

	/** Opens url in the player and starts it. */
	void startPlay(String url) {
		Logger.info(TAG, "startPlay url=" + url);
		videoView.setPlayUrl(url);
		videoView.requestFocus();
		videoView.start();
	}

	/** Plays the copied countdown clip (message 5); its end or failure sends message 1. */
	void startLocalPlayback() {
		isCountdownPlaying = true;
		// rootDir is joined to the name without a separator, so rootDir must end with one.
		startPlay(AppConfig.rootDir + COUNTDOWN_ASSET);
	}

	void onPlayUrlTransferred() {
		Logger.debug(TAG, "play url transferred");
		loadingTipView.setVisibility(View.GONE);
	}

	/** Addresses with the bluevr: prefix play through the P2P channel. */
	boolean needP2p() {
		return isOnlineVideo && !isLive && videoPath != null
				&& videoPath.startsWith(NetVideoInfo.PREFIX_BLUEVR);
	}

	private void loadResumePosition() {
		// A pending position, such as one from a retry, wins over history, and live items never
		// resume.
		if (resumePosition > 0 || currentPlayable == null || isLive) {
			return;
		}
		try {
			// The history key depends on the item: enabled (online) items are looked up by
			// getCoverUrl(true), others by getSubtitle(false).
			String key = currentPlayable.isEnabled() ? currentPlayable.getCoverUrl(true)
					: currentPlayable.getSubtitle(false);
			MediaItem history = VideoHistoryStore.loadHistory(this, key);
			// A stored progress of 0 or less means the video starts from the beginning.
			if (history != null && history.getProgress() > 0) {
				resumePosition = history.getProgress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Live info from the signed zhibo request: {"code":"200","data":{...}}. livePlayable stays
	 * null for any other reply.
	 */
	void parseLiveInfo(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		// Any code other than the string 200 returns and leaves livePlayable as it was. A 200
		// reply without data throws JSONException to the caller.
		if (!"200".equals(NetUtils.getString("code", root))) {
			return;
		}
		JSONObject data = root.getJSONObject("data");
		LiveInfo info = new LiveInfo();
		// The fields are filled from the keys exactly as paired here, each defaulting to an empty
		// string when the key is missing, so a missing key never throws.
		info.liveTitle = JsonUtils.optString("id", data, "");
		info.shortTitle = JsonUtils.optString("name", data, "");
		info.tag = JsonUtils.optString("des", data, "");
		info.coverUrl = JsonUtils.optString("srctype", data, "");
		info.streamUrl = JsonUtils.optString("v_url", data, "");
		info.fallbackTitle = JsonUtils.optString("d_url", data, "");
		info.ownerName = JsonUtils.optString("rest_image_url", data, "");
		info.ownerId = JsonUtils.optString("z_image_url", data, "");
		info.startTime = JsonUtils.optString("p_image_url", data, "");
		info.channelId = JsonUtils.optString("p_image_url_and", data, "");
		info.status = JsonUtils.optString("stat", data, "");
		info.viewerCount = JsonUtils.optString("nick", data, "");
		info.category = JsonUtils.optString("person", data, "");
		info.timeFlag = JsonUtils.optString("time", data, "");
		info.flagText = JsonUtils.optString("be_qj", data, "");
		info.roomId = JsonUtils.optString("be_fp", data, "");
		// livePlayable is assigned only after every field is read, so a throw above leaves the old
		// value in place.
		livePlayable = info;
	}

	/**
	 * Switches to item (list index, or 1-based episode in a series) and plays it.
	 */
	void playNewVideo(Playable item, int index) {
		if (item == null || isFinishing()) {
			return;
		}
		// History is saved before stop, so the old item's position is still read from the player.
		saveHistory();
		videoView.stop();
		stopDanmu();
		// In a series, the episode number is written into the item with setCount; in a plain list,
		// the index becomes playIndex.
		if (isTvPlay) {
			item.setCount(index);
		} else {
			playIndex = index;
		}
		currentPlayable = item;
		videoTitle = item.getTitle(true);
		videoPath = item.getSubtitle(true);
		videoId = item.getShortTitle(false);
		isOnlineVideo = item.isEnabled();
		castName = videoTitle;
		castUrl = videoPath;
		// Per-item state is reset so the new item gets its own rights check, VIP view and history
		// lookup. resumePosition 0 lets loadResumePosition fetch the new item's history.
		isTvSwitching = false;
		videoStart = false;
		vipStateChecked = false;
		vipRequired = false;
		isShareResume = false;
		resumePosition = 0;
		vipView.setVisibility(View.GONE);
		pauseView.setVisibility(View.INVISIBLE);
		updateTitleView();
		// true asks for a fresh rights check for the new item.
		startPlay(true);
	}

	/** The next item after a countdown dialog. */
	void playNext(Playable item, int index) {
		showNextDialog(item, index, false);
	}

	/** playNext in double-screen mode. */
	void playNextGl(Playable item, int index) {
		showNextDialog(item, index, true);
	}

	private void showNextDialog(Playable item, int index, boolean dual) {
		String msg = getString(R.string.next_play) + item.getTitle(true);
		String prefix = getString(R.string.player_countdown_prefix);
		if (dual) {
			DualDialog d = createDualDialog(msg);
			// The countdown value lives only in the tag of the left count view; the task receives
			// both views.
			Runnable task = new DualCountdownTask(this, d.count[0], d.dialog, item, index, prefix, d.count[1]);
			for (int i = 0; i < 2; i++) {
				d.confirm[i].setText(R.string.player_play_now);
				// Each button gets its own listener object, but all of them refer to the same task
				// and left count view, so pressing either side acts on the one shared countdown.
				d.confirm[i].setOnClickListener(new CancelTimerConfirmListenerB(this, d.count[0], task, d.dialog, item, index));
				d.cancel[i].setText(R.string.player_exit);
				d.cancel[i].setOnClickListener(new CancelTimerFinishListenerB(this, d.count[0], task, d.dialog));
			}
			startCountdown(d.count[0], task);
		} else {
			SingleDialog d = createSingleDialog(msg);
			Runnable task = new CountdownDismissTask(this, d.count, d.dialog, item, index, prefix);
			d.confirm.setText(R.string.player_play_now);
			d.confirm.setOnClickListener(new CancelTimerConfirmListener(this, d.count, task, d.dialog, item, index));
			d.cancel.setText(R.string.player_exit);
			d.cancel.setOnClickListener(new CancelTimerFinishListener(this, d.count, task, d.dialog));
			startCountdown(d.count, task);
		}
	}

	private void startCountdown(TextView countView, Runnable task) {
		// The remaining seconds live in the view's tag, starting at NEXT_COUNTDOWN_SECONDS.
		// Posting on the view runs the task on the main thread once the view is attached.
		countView.setTag(Integer.valueOf(NEXT_COUNTDOWN_SECONDS));
		countView.post(task);
	}

	/** The retry countdown of the error dialog has run out (or was skipped): plays again. */
	void onCountdownFinished() {
		Logger.debug(TAG, "retry play");
		isPaused = false;
		// false skips the rights check that already ran when the item first started.
		startPlay(false);
	}

	void onVideoPrepared() {
		videoStart = true;
		isPlayReady = true;
		prepareView.setVisibility(View.INVISIBLE);
		pauseView.setVisibility(View.INVISIBLE);
		// The pending position is applied once and then cleared. It is never applied to the
		// countdown clip, so it is kept for the real video that follows.
		if (resumePosition > 0 && !isCountdownPlaying) {
			seekTo(resumePosition);
			resumePosition = 0;
		}
		updateTitleView();
		// If a VIP requirement was found while the video was loading, the video is paused right
		// after prepare.
		if (vipRequired) {
			refreshVipView();
		}
	}

	/** The video ended or failed. */
	void onPlayFinished() {
		videoStart = false;
		hideLoading();
		controlPanel.hide();
		stopDanmu();
		saveHistory();
	}

	void seekTo(long position) {
		videoView.seekToMillis(position);
		// The danmaku is moved along with the video so the comments stay in step with the new
		// position.
		seekDanmaku(position);
	}

	/** Plays (true) or pauses (false), as the play button does. */
	void setPlaying(boolean playing) {
		// PlayerControl takes the opposite sense (true pauses), hence the negation.
		playerControl.onPlayStateChanged(!playing);
	}

	void exitPlayer() {
		// History is saved first, while the player still has a position; releasePlayer stops the
		// player after that.
		saveHistory();
		releasePlayer();
		finish();
	}

	void releasePlayer() {
		videoStart = false;
		resumeAfterAd = false;
		accessTokenCancelled = true;
		// Both ad timers are cancelled before the player stops, so no timer tick posts ad work
		// after release.
		stopAdLoadCheck();
		stopAdCountdown();
		videoView.stop();
		stopDanmu();
		danmakuView.release();
	}

	private void saveHistory() {
		try {
			// Nothing is saved while the countdown clip plays or when the launching screen asked
			// for no history.
			if (!needSavePlayHistory || isCountdownPlaying) {
				return;
			}
			// The VideoView's UI flags, such as double screen and VR, are stored with the entry.
			int mode = videoView.getUiFlags();
			if (isLive) {
				if (livePlayable != null) {
					// Live entries are stored with position 0, since a live stream has no resume
					// point.
					ZhiboHistoryStore.saveHistory(this, livePlayable, 0, mode);
				}
			} else if (currentPlayable != null && videoStart) {
				VideoHistoryStore.saveHistory(this, currentPlayable, videoView.getCurrentPosition(), mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- title bar, loading, lock, slides ----

	void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
		loadingTipView.setVisibility(View.GONE);
	}

	void updateTitleView() {
		titleText.setText(videoTitle == null ? "" : videoTitle);
		// The clock is refreshed only when the title is updated, not on a timer in this class.
		timeText.setText(NetUtils.formatClockTime(System.currentTimeMillis()));
	}

	void setTitleVisible(boolean visible) {
		titleVisible = visible;
	}

	/** The danmu input bar. */
	void setMenuVisible(boolean visible) {
		menuVisible = visible;
		danmuInputLay.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			// Hiding the bar also closes the soft keyboard opened for danmuEdit.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(danmuEdit.getWindowToken(), 0);
			}
		}
	}

	void showPanel() {
		controlPanel.showDefault();
	}

	void hidePanel() {
		controlPanel.hide();
	}

	void setLockViewVisible(boolean visible) {
		lockView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** The volume (isVolume) or brightness level bar; percent 0..100. */
	void updateSlideProgress(boolean visible, boolean isVolume, int percent) {
		if (!visible) {
			slideProgressLay.setVisibility(View.GONE);
			return;
		}
		slideIconView.setImageResource(isVolume ? R.drawable.video_volume : R.drawable.brightness);
		slideProgressBar.setProgress(percent);
		slideProgressLay.setVisibility(View.VISIBLE);
	}

	/** The centre hint (seek target); iconRes 0 shows the text alone. */
	void updateSlideHint(boolean visible, int iconRes, String text) {
		if (!visible) {
			slideHintView.setVisibility(View.GONE);
			return;
		}
		slideHintView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		slideHintView.setText(text);
		slideHintView.setVisibility(View.VISIBLE);
	}

	/** Right side: a step of volume per move; moving up raises it. */
	void onRightVerticalSlide(float deltaY) {
		touchAction = 1;
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Each move event changes the volume by exactly one step, whatever its length, and a
		// negative deltaY (finger moving up) raises it. With a maximum of 15 and volume 14, two
		// upward moves give 15 and then 15 again.
		volume += deltaY < 0 ? 1 : -1;
		volume = Math.max(0, Math.min(max, volume));
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// The percent uses integer division: volume 7 of 15 shows 46. A maximum of 0 shows 0
		// instead of dividing by zero.
		updateSlideProgress(true, true, max > 0 ? volume * 100 / max : 0);
		handler.removeMessages(MSG_HIDE_SETTING_UI);
		// Each step pushes the hide back another 1.5 s, so the bar stays up while the finger keeps
		// moving.
		handler.sendEmptyMessageDelayed(MSG_HIDE_SETTING_UI, 1500);
	}

	/** Left side: brightness follows the move, a full short side being the whole range. */
	void onLeftVerticalSlide(float deltaY) {
		touchAction = 2;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A negative screenBrightness means the window follows the system setting; in that case
		// 0.5 is the starting point.
		float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
		// A slide across the whole short side changes brightness by 1.0. On a 1080 px short side,
		// 108 px upward (deltaY -108) raises 0.5 to 0.6.
		brightness -= deltaY / Math.max(1, screenMinSize);
		brightness = Math.max(0.01f, Math.min(1.0f, brightness));
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
		updateSlideProgress(true, false, (int) (brightness * 100));
		handler.removeMessages(MSG_HIDE_SETTING_UI);
		handler.sendEmptyMessageDelayed(MSG_HIDE_SETTING_UI, 1500);
	}

	/**
	 * Seeking by a horizontal slide of deltaCm centimetres since the touch went down, times
	 * factor; done seeks there. Slides under 0.2 cm do not start a seek.
	 */
	void onHorizontalSlide(int factor, float deltaCm, boolean done) {
		if (!videoView.canSeek() || isCountdownPlaying || videoView.isAdPlaying()) {
			return;
		}
		if (touchAction != 3) {
			// The first 0.2 cm only decides whether this is a seek. Once it is, the start position
			// is fixed, and later moves are measured from it.
			if (Math.abs(deltaCm) < 0.2f) {
				return;
			}
			touchAction = 3;
			seekStartPosition = videoView.getCurrentPosition();
		}
		long duration = videoView.getDuration();
		// The target is the start plus deltaCm times factor times 10 s. From 60000 ms, a 1.5 cm
		// slide with factor 2 gives 60000 + 30000 = 90000 ms, which is then clamped between 0 and
		// the duration.
		long target = seekStartPosition + (long) (deltaCm * factor * SEEK_MS_PER_CM);
		target = Math.max(0, Math.min(duration, target));
		// Only the final event seeks; the moves before it just show the target time.
		if (done) {
			seekTo(target);
			updateSlideHint(false, 0, null);
		} else {
			updateSlideHint(true, 0, MediaController.formatTime(target) + "/" + MediaController.formatTime(duration));
		}
	}

	/** Double-screen mode: dialogs are shown once per eye. */
	boolean isGlPlayer() {
		return (videoView.getUiFlags() & VideoView.FLAG_DOUBLE_SCREEN) != 0;
	}

	// ---- rights ----

	/** Messages 64/65: the episode needs score or a login; sharing unlocks it. */
	void updateVipState() {
		// The check is made against the item's current episode, getHeight.
		vipRequired = currentPlayable != null && currentPlayable.isLocked(currentPlayable.getHeight());
		// isShareResume records that sharing can lift the block, whereas updateTrialState clears
		// it.
		isShareResume = true;
	}

	/** Message 66: VIP members only. */
	void updateTrialState() {
		vipRequired = true;
		isShareResume = false;
	}

	void refreshVipView() {
		if (vipRequired) {
			// Pausing and hiding the bar first keeps the video from running behind the VIP view;
			// bringToFront puts the view over the other layers.
			videoView.pause();
			controlPanel.hide();
			vipView.setVisibility(View.VISIBLE);
			vipView.bringToFront();
		} else {
			vipView.setVisibility(View.GONE);
		}
	}

	void onShareFinished() {
		vipRequired = false;
		isShareResume = false;
	}

	// ---- danmu ----

	boolean isDanmuEnabled() {
		// Danmu needs all of these: the user's saved switch, a view, and an online non-live video.
		// Offline and live items never get it.
		return danmuOpen && danmakuView != null && isOnlineVideo && !isLive;
	}

	void setDanmuReady(boolean ready) {
		danmuReady = ready;
	}

	/** Fetches the danmu of video mid from the current position on. */
	void loadDanmu(String mid) {
		if (!isDanmuEnabled() || TextUtils.isEmpty(mid)) {
			return;
		}
		// Fetching starts from the current position, so danmu before that position are not
		// requested.
		DanmuScheduler.getInstance().fetchDanmu(this, mid, videoView.getCurrentPosition(),
				DanmuScheduler.defaultDuration, new DanmakuControlListener(this));
	}

	/** Message 80, once the video is prepared. */
	void onRefreshTick() {
		loadDanmu(videoId);
	}

	void startDanmaku() {
		danmakuView.setVisibility(View.VISIBLE);
		danmakuView.start(videoView.getCurrentPosition());
	}

	void pauseDanmu() {
		danmakuView.pause();
	}

	void resumeDanmu() {
		danmakuView.resume();
	}

	void resetDanmaku() {
		danmakuView.stop();
	}

	void seekDanmaku(long position) {
		if (isDanmuEnabled()) {
			danmakuView.seekTo(Long.valueOf(position));
		}
	}

	private void stopDanmu() {
		// The scheduler's timer is stopped first, so no further fetch is started for the paused
		// view.
		DanmuScheduler.getInstance().stopTimer();
		if (danmakuView != null) {
			danmakuView.pause();
		}
	}

	private void updateDanmuButton() {
		danmuButton.setImageResource(danmuOpen ? R.drawable.danmu_open_bg : R.drawable.danmu_close_bg);
	}

	private void toggleDanmu() {
		danmuOpen = !danmuOpen;
		PreferenceUtil.putBoolean2(this, DANMU_OPEN_KEY, danmuOpen);
		updateDanmuButton();
		// After the flip, isDanmuEnabled decides. Turning danmu on for an offline or live video
		// stores the choice but shows nothing.
		if (isDanmuEnabled()) {
			danmakuView.setVisibility(View.VISIBLE);
			loadDanmu(videoId);
		} else {
			stopDanmu();
			danmakuView.setVisibility(View.INVISIBLE);
			// Closing danmu also closes its input bar and keyboard.
			setMenuVisible(false);
		}
	}

	private void sendDanmu() {
		String text = danmuEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Without a logged-in user, the text stays in the box and the login screen opens; nothing
		// is saved.
		if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
			LoginActivity.start(this);
			return;
		}
		// The danmu is saved locally at the current position first, and then the local entries are
		// uploaded.
		LocalDanmu.saveDanmu(this, text, videoView.getCurrentPosition(), videoId);
		LocalDanmu.uploadLocalDanmu(this);
		danmuEdit.setText("");
		setMenuVisible(false);
		Toast.makeText(this, R.string.player_danmu_sent, Toast.LENGTH_SHORT).show();
	}

	// ---- pre-roll ads ----

	private boolean needPreRoll() {
		// Pre-roll needs all of these: not yet shown, an online non-live enabled item, the remote
		// switch on, and no VIP time left (vipTime 0 or less).
		return !videoAdShown && isOnlineVideo && !isLive && currentPlayable != null
				&& currentPlayable.isEnabled() && RemoteConfig.isSwitchTwoEnabled()
				&& UserPrefs.vipTime <= 0L;
	}

	/** Baidu pre-roll: loads videoAdCount slots, then plays those that loaded one after another. */
	private void startVideoAd() {
		videoAdShown = true;
		videoAdFinished = false;
		resumeAfterAd = true;
		videoAdLoading = true;
		videoAdPlayStart = false;
		adLoadCheckNum = 0;
		curAdShowIndex = 0;
		baiduAdContextList.clear();
		succAdIdList.clear();
		// The number of slots comes from RemoteConfig.getLevel() on every run, replacing the
		// static default.
		videoAdCount = RemoteConfig.getLevel();
		controlPanel.setAdLoading(true);
		adLoadingView.setVisibility(View.VISIBLE);
		// Every slot gets its own context, and listeners carrying its index i, so events can be
		// matched to their slot. All the requests go out at once.
		for (int i = 0; i < videoAdCount; i++) {
			IXAdContext context = new BaiduXAdSDKContext(this, BAIDU_AD_ID);
			context.addEventListener(IXAdConstants4PDK.EVENT_REQUEST_COMPLETE, new AdRequestCompleteListener(this, i, context, BAIDU_AD_ID));
			context.addEventListener(IXAdConstants4PDK.EVENT_ERROR, new AdLoadErrorListener(this, i, context, BAIDU_AD_ID));
			context.addEventListener(IXAdConstants4PDK.EVENT_SLOT_STARTED, new AdStartListener(this, i, context, BAIDU_AD_ID));
			context.addEventListener(IXAdConstants4PDK.EVENT_SLOT_ENDED, new AdPlayEndListener(this, i, context, BAIDU_AD_ID));
			context.addEventListener(IXAdConstants4PDK.EVENT_SLOT_CLICKED, new AdClickListener(this, context, BAIDU_AD_ID, i));
			context.submitRequest();
		}
		// AdLoadTimeoutTask runs on the timer thread every second, from one second on, until
		// stopAdLoadCheck cancels it.
		synchronized (this) {
			adLoadTimer = new Timer();
			adLoadTimer.schedule(new AdLoadTimeoutTask(this), 1000L, 1000L);
		}
	}

	/** Mixed pre-roll: GDT views, plus (mode three) one Baidu slot. */
	private void startMixVideoAd() {
		videoAdShown = true;
		resumeAfterAd = true;
		mixAdLoading = true;
		mixAdLoaded = false;
		mixAdStopped = false;
		mixAdLoadCheckNum = 0;
		curGdtAdShowIndex = 0;
		gdtAdViews = null;
		curGdtAdView = null;
		baiduAdContext = null;
		baiduAdSlot = null;
		controlPanel.setAdLoading(true);
		adLoadingView.setVisibility(View.VISIBLE);
		gdtNativeAd = new NativeExpressAD(this, GDT_APP_ID, GDT_NATIVE_POS_ID, new GdtAdListener(this));
		// Mode four loads getLevel() GDT views, and the other modes load one. Mode three also
		// requests one Baidu slot in parallel.
		gdtNativeAd.loadAD(RemoteConfig.isModeFour() ? RemoteConfig.getLevel() : 1);
		if (RemoteConfig.isModeThree()) {
			IXAdContext context = new BaiduXAdSDKContext(this, BAIDU_AD_ID);
			context.addEventListener(IXAdConstants4PDK.EVENT_REQUEST_COMPLETE, new AdRequestCompleteListener2(this, context));
			context.addEventListener(IXAdConstants4PDK.EVENT_ERROR, new AdLoadErrorListener2(this, context));
			context.addEventListener(IXAdConstants4PDK.EVENT_SLOT_STARTED, new AdStartListener2(this));
			context.addEventListener(IXAdConstants4PDK.EVENT_SLOT_ENDED, new AdPlayEndListener2(this));
			context.addEventListener(IXAdConstants4PDK.EVENT_SLOT_CLICKED, new AdClickListener2(this));
			context.submitRequest();
		}
		synchronized (this) {
			adLoadTimer = new Timer();
			adLoadTimer.schedule(new AdLoadCheckTask(this), 1000L, 1000L);
		}
	}

	IXAdContext getAdContext(int index) {
		return index >= 0 && index < baiduAdContextList.size() ? baiduAdContextList.get(index) : null;
	}

	String getAdId(int index) {
		return index >= 0 && index < succAdIdList.size() ? succAdIdList.get(index) : null;
	}

	void onAdSlotEvent(IXAdProd slot) {
		Logger.info(TAG, "ad slot event: " + slot);
		if (slot != null) {
			baiduAdSlot = slot;
		}
	}

	/** May run on a timer thread. */
	void startPlayVideoAd(int index) {
		// Posting moves the work from the timer thread to the handler's thread before any view is
		// touched.
		handler.post(new AdPlayStarter(this, index));
	}

	/** May run on a timer thread. */
	void startPlayMixVideoAd(int type) {
		handler.post(new MixAdPlayRunnable(this, type));
	}

	void startAdPlayCheck() {
		handler.postDelayed(new AdPlaybackStateCheck(this), 5000L);
	}

	synchronized void stopAdLoadCheck() {
		if (adLoadTimer != null) {
			adLoadTimer.cancel();
			adLoadTimer = null;
		}
	}

	synchronized void stopAdCountdown() {
		if (adCountdownTimer != null) {
			adCountdownTimer.cancel();
			adCountdownTimer = null;
		}
	}

	private synchronized void startAdCountdown(java.util.TimerTask task, int seconds) {
		// A countdown that is already running is kept: a second call neither restarts nor resets
		// it.
		if (adCountdownTimer != null) {
			return;
		}
		adCountdown = seconds;
		adCountdownTimer = new Timer();
		// The task runs every second, starting after one second. adCountdown holds the seconds
		// left, for example 15 for the Baidu pre-roll.
		adCountdownTimer.schedule(task, 1000L, 1000L);
	}

	void stopVideoAd() {
		videoAdLoading = false;
		videoAdPlaying = false;
		stopAdLoadCheck();
		// The slot is read once into a local, because baiduAdSlot is volatile and another thread
		// may change it between the check and the use.
		IXAdProd slot = baiduAdSlot;
		if (slot != null) {
			slot.stop();
		}
	}

	/** A Baidu slot is starting in the video view; the ad countdown starts with the first one. */
	void setVideoAdPlaying(boolean playing) {
		videoAdPlaying = playing;
		if (playing) {
			// Only the first slot to start begins the 15 s countdown; startAdCountdown ignores
			// later calls, so all slots share that one budget.
			startAdCountdown(new AdCountdownTask(this), AD_COUNTDOWN_SECONDS);
			handler.post(new AdOverlayShower(this));
		}
	}

	void setVideoAdVisible(boolean visible) {
		videoAdVisible = visible;
		videoAdLay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void onVideoAdStarted() {
		adLoadingView.setVisibility(View.GONE);
	}

	/** The countdown of the Baidu pre-roll ran out (timer thread). */
	void onAdCountdownEnd() {
		IXAdProd slot = baiduAdSlot;
		if (slot != null) {
			slot.stop();
		}
		finishVideoAd(resumeAfterAd);
	}

	/** Ends the Baidu pre-roll; play starts the video afterwards. May run on a timer thread. */
	void finishVideoAd(boolean play) {
		// The check-and-set is synchronized, so a timer thread and another caller ending the ads
		// at the same moment run the teardown only once. Only startVideoAd resets videoAdFinished.
		synchronized (this) {
			if (videoAdFinished) {
				return;
			}
			videoAdFinished = true;
		}
		videoAdLoading = false;
		videoAdPlaying = false;
		otherAdContext = baiduAdContext;
		stopAdLoadCheck();
		stopAdCountdown();
		endAdPhase(play);
	}

	/** Ends the mixed pre-roll and starts the video. May run on a timer thread. */
	void onMixAdFinished() {
		// This is the same once-only guard as in finishVideoAd, using mixAdStopped, which
		// startMixVideoAd clears.
		synchronized (this) {
			if (mixAdStopped) {
				return;
			}
			mixAdStopped = true;
		}
		mixAdLoading = false;
		stopAdLoadCheck();
		stopAdCountdown();
		endAdPhase(resumeAfterAd);
	}

	private void endAdPhase(boolean play) {
		// The view teardown is posted because callers may be on a timer thread. It is queued ahead
		// of AdPlayResetRunnable, so the ad layers are gone before the video restarts.
		handler.post(new Runnable() {
			@Override
			public void run() {
				videoView.setAdContext(null);
				setVideoAdVisible(false);
				adCountdownView.setVisibility(View.INVISIBLE);
				adLoadingView.setVisibility(View.GONE);
				gdtAdContainer.removeAllViews();
				gdtAdContainer.setVisibility(View.GONE);
				setAdShowing(false);
				controlPanel.setAdLoading(false);
			}
		});
		// With play false, or a screen already closing, the ads end without starting the video.
		if (play && !activityClosing) {
			handler.post(new AdPlayResetRunnable(this));
		}
	}

	/** Resets the ad that played in the video view before the next one, or the video. */
	void clearAdState() {
		videoView.setAdContext(null);
		videoAdPlaying = false;
		baiduAdPlaying = false;
	}

	void showGdtAd() {
		adLoadingView.setVisibility(View.GONE);
		gdtAdContainer.setVisibility(View.VISIBLE);
		gdtAdContainer.removeAllViews();
		// A view can have only one parent, so the ad view is taken out of any earlier container
		// before it is added here.
		if (curGdtAdView.getParent() instanceof ViewGroup) {
			((ViewGroup) curGdtAdView.getParent()).removeView(curGdtAdView);
		}
		gdtAdContainer.addView(curGdtAdView);
		curGdtAdView.render();
	}

	/** The first mixed ad is on screen: the countdown starts. */
	void onAdShowStart() {
		adLoadingView.setVisibility(View.GONE);
		int seconds = AD_COUNTDOWN_SECONDS;
		if (RemoteConfig.isModeFour() && gdtAdViews != null && gdtAdViews.size() > 0) {
			// In mode four the countdown is 5 s per loaded GDT view, so three views give 15 s;
			// otherwise it is AD_COUNTDOWN_SECONDS.
			seconds = 5 * gdtAdViews.size();
		}
		startAdCountdown(new AdCountdownTask2(this), seconds);
		handler.post(new AdCountdownShowRunnable(this));
	}

	void setAdShowing(boolean showing) {
		adShowing = showing;
	}

	void setBaiduAdPlaying(boolean playing) {
		baiduAdPlaying = playing;
		if (playing) {
			adContext = baiduAdContext;
		}
	}

	/** The mixed-ad countdown text. */
	void updateAdCountdown(int seconds) {
		// A negative value from a late tick is shown as 0.
		adCountdownView.setText(getString(R.string.player_ad_countdown, Math.max(0, seconds)));
	}

	/** The Baidu pre-roll countdown text, inside the ad layer. */
	void showAdCountdown(int seconds) {
		videoAdTimeView.setText(String.valueOf(Math.max(0, seconds)));
	}

	// ---- pause ads ----

	/** switchOne "1": a GDT interstitial over the paused video. */
	void showBannerAd() {
		// The interstitial is created once and loaded again on each call.
		if (gdtInterstitialAd == null) {
			gdtInterstitialAd = new InterstitialAD(this, GDT_APP_ID, GDT_PAUSE_POS_ID);
			gdtInterstitialAd.setADListener(new PauseAdListener(this));
		}
		gdtInterstitialAd.loadAD();
	}

	void hideBannerAd() {
		if (gdtInterstitialAd != null) {
			gdtInterstitialAd.closePopupWindow();
		}
	}

	/** switchOne "2": loads the Baidu interstitial, shown when ready while paused. */
	void loadInterstitialAd() {
		if (baiduInterstitialAd == null) {
			baiduInterstitialAd = new InterstitialAd(this, BAIDU_PAUSE_AD_ID);
			baiduInterstitialAd.setListener(new BaiduInterstitialListener(this));
		}
		// pauseAdReady is cleared before each load, so it only reflects the latest load.
		pauseAdReady = false;
		baiduInterstitialAd.loadAd();
	}

	void showPauseAd() {
		if (baiduInterstitialAd == null) {
			return;
		}
		pauseAdLay.setVisibility(View.VISIBLE);
		baiduInterstitialAd.show(this, pauseAdLay);
	}

	void clearPauseAd() {
		pauseAdShowing = false;
		pauseAdReady = false;
		pauseAdLay.removeAllViews();
		pauseAdLay.setVisibility(View.GONE);
	}

	// ---- dialogs ----

	static class SingleDialog {
		AlertDialog dialog;
		TextView msg;
		TextView count;
		TextView confirm;
		TextView cancel;
	}

	static class DualDialog {
		AlertDialog dialog;
		TextView[] msg = new TextView[2];
		TextView[] count = new TextView[2];
		TextView[] confirm = new TextView[2];
		TextView[] cancel = new TextView[2];
	}

	private SingleDialog createSingleDialog(String message) {
		View v = LayoutInflater.from(this).inflate(R.layout.dlg_player_layout, null);
		SingleDialog d = new SingleDialog();
		// setCancelable(false) means back cannot dismiss the dialog; only its buttons close it.
		d.dialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
		d.msg = (TextView) v.findViewById(R.id.dlg_msg);
		d.count = (TextView) v.findViewById(R.id.dlg_msg2);
		d.confirm = (TextView) v.findViewById(R.id.dlg_confirm);
		d.cancel = (TextView) v.findViewById(R.id.dlg_cancel);
		d.msg.setText(message);
		d.dialog.show();
		return d;
	}

	private DualDialog createDualDialog(String message) {
		View v = LayoutInflater.from(this).inflate(R.layout.dlg_player_double_layout, null);
		DualDialog d = new DualDialog();
		d.dialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
		d.msg[0] = (TextView) v.findViewById(R.id.left_dlg_msg);
		d.msg[1] = (TextView) v.findViewById(R.id.right_dlg_msg);
		d.count[0] = (TextView) v.findViewById(R.id.left_dlg_msg2);
		d.count[1] = (TextView) v.findViewById(R.id.right_dlg_msg2);
		d.confirm[0] = (TextView) v.findViewById(R.id.left_dlg_confirm);
		d.confirm[1] = (TextView) v.findViewById(R.id.right_dlg_confirm);
		d.cancel[0] = (TextView) v.findViewById(R.id.left_dlg_cancel);
		d.cancel[1] = (TextView) v.findViewById(R.id.right_dlg_cancel);
		d.msg[0].setText(message);
		d.msg[1].setText(message);
		d.dialog.show();
		// A MATCH_PARENT width lets the left and right halves span the screen, one per eye.
		if (d.dialog.getWindow() != null) {
			d.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return d;
	}

	/** Playback failed: the message, and a retry after a countdown. */
	void showErrorDialog(String message) {
		SingleDialog d = createSingleDialog(message);
		// Retry skips the countdown and exit leaves. If neither is pressed, the countdown runs out
		// and the play is retried.
		Runnable task = new CountdownFinishTask(this, d.count, d.dialog, getString(R.string.player_retry_prefix));
		d.confirm.setText(R.string.player_retry);
		d.confirm.setOnClickListener(new CancelTimerSkipListener(this, d.count, task, d.dialog));
		d.cancel.setText(R.string.player_exit);
		d.cancel.setOnClickListener(new CancelTimerFinishListenerC(this, d.count, task, d.dialog));
		startCountdown(d.count, task);
	}

	void showGlErrorDialog(String message) {
		DualDialog d = createDualDialog(message);
		Runnable task = new DualCountdownFinishTask(this, d.count[0], d.dialog,
				getString(R.string.player_retry_prefix), d.count[1]);
		for (int i = 0; i < 2; i++) {
			d.confirm[i].setText(R.string.player_retry);
			d.confirm[i].setOnClickListener(new CancelTimerSkipListenerB(this, d.count[0], task, d.dialog));
			d.cancel[i].setText(R.string.player_exit);
			d.cancel[i].setOnClickListener(new CancelTimerFinishListenerD(this, d.count[0], task, d.dialog));
		}
		startCountdown(d.count[0], task);
	}

	/** Online playback without a network: the message, then leave. */
	void showNoNetworkDialog(String message) {
		SingleDialog d = createSingleDialog(message);
		// There is no countdown and no second button, so the only way out of this dialog is
		// leaving the screen.
		d.count.setVisibility(View.GONE);
		d.cancel.setVisibility(View.GONE);
		d.confirm.setText(R.string.player_exit);
		d.confirm.setOnClickListener(new DismissFinishListener(this, d.dialog));
	}

	void showGlNoNetworkDialog(String message) {
		DualDialog d = createDualDialog(message);
		for (int i = 0; i < 2; i++) {
			d.count[i].setVisibility(View.GONE);
			d.cancel[i].setVisibility(View.GONE);
			d.confirm[i].setText(R.string.player_exit);
			d.confirm[i].setOnClickListener(new DismissFinishListenerB(this, d.dialog));
		}
	}

	/** Pauses and asks whether to leave; dismissing it plays on. */
	void showExitDialog() {
		// exitDialog stays set while the dialog is up, so repeated back presses do not stack
		// dialogs.
		if (exitDialog != null) {
			return;
		}
		// The pause goes through PlayerControl, so it is handled the same way as the pause button.
		setPlaying(false);
		String message = getString(R.string.player_exit_msg);
		if (isGlPlayer()) {
			DualDialog d = createDualDialog(message);
			exitDialog = d.dialog;
			for (int i = 0; i < 2; i++) {
				d.count[i].setVisibility(View.GONE);
				d.msg[i].setOnClickListener(new NoOpClickListenerB(this));
				d.confirm[i].setText(R.string.player_exit);
				d.confirm[i].setOnClickListener(new ExitDialogConfirmListenerB(this));
				d.cancel[i].setText(R.string.player_continue);
				d.cancel[i].setOnClickListener(new DismissDialogListenerB(this));
			}
			exitDialog.setOnDismissListener(new DismissResumeListenerB(this));
		} else {
			SingleDialog d = createSingleDialog(message);
			exitDialog = d.dialog;
			d.count.setVisibility(View.GONE);
			d.msg.setOnClickListener(new NoOpClickListener(this));
			d.confirm.setText(R.string.player_exit);
			d.confirm.setOnClickListener(new ExitDialogConfirmListener(this));
			d.cancel.setText(R.string.player_continue);
			d.cancel.setOnClickListener(new DismissDialogListener(this));
			exitDialog.setOnDismissListener(new DismissResumeListener(this));
		}
	}

	// ---- clicks ----

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_back) {
			showExitDialog();
		} else if (id == R.id.video_double) {
			setPlayModeBit(VideoView.FLAG_DOUBLE_SCREEN);
		} else if (id == R.id.video_vr) {
			setPlayModeBit(VideoView.FLAG_VR);
		} else if (id == R.id.video_danmu) {
			toggleDanmu();
		} else if (id == R.id.danmu_send) {
			sendDanmu();
		} else if (id == R.id.video_tv) {
			// The cast list gets castUrl, which is the resolved play URL once one has been
			// resolved and the raw path before that.
			TvDeviceListPopup.getInstance().showTVListView(this, new PlayerAdCallback(this), castUrl, castName);
		} else if (id == R.id.lock) {
			// Locking hides the bar and the title and schedules MSG_HIDE_LOCK in 3 s; unlocking
			// removes that pending message.
			screenLocked = !screenLocked;
			lockView.setImageResource(screenLocked ? R.drawable.lock : R.drawable.unlock);
			if (screenLocked) {
				controlPanel.hide();
				playerControl.hideTitleView();
				handler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, 3000);
			} else {
				handler.removeMessages(MSG_HIDE_LOCK);
				Toast.makeText(this, R.string.unlocked, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.playIcon) {
			setPlaying(true);
		} else if (id == R.id.shareplay_bt) {
			SharePlayDialog.getInstance().show(this, new ShareScoreCallback(this));
		}
	}

	private void setPlayModeBit(int bit) {
		// XOR flips only the given bit, so pressing the same button twice restores the previous
		// mode.
		int flags = videoView.getUiFlags() ^ bit;
		videoView.setPlayMode(flags);
		// Full screen is masked out of the stored value, so it is never restored from preferences
		// on the next start.
		PreferenceUtil.putInt2(this, PLAY_MODE_KEY, flags & ~VideoView.FLAG_FULL_SCREEN);
		playerControl.showTitleView();
		controlPanel.showDefault();
	}

	// ---- lifecycle and keys ----

	@Override
	public void onBackPressed() {
		// While the screen is locked, back only shows the lock icon again for 3 s; back cannot
		// leave until the screen is unlocked.
		if (screenLocked) {
			setLockViewVisible(true);
			handler.removeMessages(MSG_HIDE_LOCK);
			handler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, 3000);
			return;
		}
		// An open danmu bar is closed before back can reach the exit dialog.
		if (menuVisible) {
			setMenuVisible(false);
			return;
		}
		showExitDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the screen is locked, the menu key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && !screenLocked) {
			if (controlPanel.isShowing()) {
				playerControl.hidePanel();
			} else {
				playerControl.showNextPanel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStopped = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resume();
		if (!isPaused && isDanmuEnabled()) {
			resumeDanmu();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// History is saved on every pause, so leaving the app keeps the position even if the
		// process is later killed.
		saveHistory();
		videoView.suspend();
		pauseDanmu();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStopped = true;
	}

	@Override
	public void finish() {
		// activityClosing is raised on finish, before onDestroy, so an ad phase ending in between
		// does not start the video.
		activityClosing = true;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		activityClosing = true;
		releasePlayer();
		// Removing all messages and callbacks here keeps posted ad, countdown and play runnables
		// from touching released views.
		handler.removeCallbacksAndMessages(null);
		DanmuScheduler.getInstance().destroy();
		if (baiduInterstitialAd != null) {
			baiduInterstitialAd.destroy();
		}
		if (gdtInterstitialAd != null) {
			gdtInterstitialAd.destroy();
		}
		if (exitDialog != null) {
			// Dismissing a dialog that is still showing before the activity goes avoids a leaked
			// window.
			exitDialog.dismiss();
			exitDialog = null;
		}
		super.onDestroy();
	}
}

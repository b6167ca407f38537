package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.VipQueueDialog;
import com.branetec.vrclient.model.AdInfo;
import com.branetec.vrclient.model.AliveReporter;
import com.branetec.vrclient.model.DownloadInfo;
import com.branetec.vrclient.stat.DeviceInfo;
import com.branetec.vrclient.stat.StatReporter;
import com.branetec.vrclient.view.PlayQueueDialog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qq.e.ads.splash.SplashAD;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Splash and first-run screen; leads to MainActivity and, when launched by a scheme link, to a
 * video or game detail page.
 */
public class WelcomeAdActivity extends Activity {
	public static final String OPEN_AD_TYPE = "OPEN_AD_TYPE";
	final static String TAG = WelcomeAdActivity.class.getName();

	/**
	 * Posted 3 s after the splash layout is shown and re-armed when a download ad is clicked.
	 */
	private static final int MSG_SPLASH_TIMEOUT = 3;
	private static final int MSG_NO_NETWORK = 4;
	private static final int MSG_LOAD_DONE = 5;
	private static final int SPLASH_DELAY_MS = 3000;
	private static final String FIRST_RUN_SHOW_GUIDE = "first_run_show_guide";

	ProgressBar prgBar;
	RelativeLayout adLay;
	private ImageView adImg;
	ImageView adClose;
	View adLogoLay;
	ImageView adLogo;
	
	/**
	 * Set once MainActivity has been started from here.
	 */
	boolean started = false;
	
	Handler mHandler;
	
	AdInfo adInfo = null;
	DownloadInfo vipInfo = null;
	
	List<ImageView> images = new ArrayList<ImageView>();
	int[] imageResId = new int[] {
			R.drawable.welcome_guide1,
			R.drawable.welcome_guide2,
			R.drawable.welcome_guide3,
			R.drawable.welcome_guide4};
	
	private ImageView welcBackgroundView;
	RelativeLayout welcAnimLay;
	private ImageView welcFont1;
	private ImageView welcFont2;
	private ImageView welcFont3;
	private ImageView welcFont4;
	ViewPager viewPager;
	/**
	 * Kept so onDestroy can recycle the guide background.
	 */
	private Bitmap btimap = null;

	/** the type of the scheme */
	private String schemeType;
	/** the mid of the scheme */
	private String schemeMid;
	private String typeVideo = "video";
	private String typeGame = "game";
	
	/** Creates the shared download manager if it does not exist yet. */
	public static void initDownloadManager(Context context) {
		// Only creates the manager when AppConfig.downloadManager is null; a failure is logged and
		// leaves it null.
		try {
			if (AppConfig.downloadManager == null) {
				Logger.debug(TAG, "ConstVar.downloadManagerPro == null");
				AppConfig.downloadManager = new DownloadManagerPro(context, AppConfig.downloadDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Decodes a background resource as RGB_565 at its own density and shows it. */
	private void loadScaledBitmap(ImageView view, int resId) {
		try {
			// openRawResource fills value.density with the density of the resource's bucket;
			// decoding at that density skips scaling to the screen. RGB_565 takes 2 bytes per
			// pixel, so 1080x1920 needs 4,147,200 bytes instead of 8,294,400.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			TypedValue value = new TypedValue();
			getResources().openRawResource(resId, value);
			opts.inTargetDensity = value.density;
			btimap = BitmapFactory.decodeResource(getResources(), resId, opts);
			view.setImageBitmap(btimap);
			Logger.debug(TAG, "btimap=" + btimap.getWidth()+"*"+btimap.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the ad download on its own thread so the click handler returns at once.
	 */
	private void startAdDownload(final String downloadUrl) {
		Thread thread = new Thread(new AdDownloadTask(this, downloadUrl));
		thread.start();
	}

	/**
	 * Reads type and mid from the query of the launch Uri. For "type=video&mid=123" this gives
	 * schemeType "video" and schemeMid "123". Both are needed, and type must contain "video" or
	 * "game"; otherwise the fields stay null. mid is the text after its first '='.
	 */
	private void parseSchemeIntent() {
		try {
			Intent intent = getIntent();
			String scheme = intent.getScheme();
			Uri uri = intent.getData();
			Logger.info(TAG, "openAppFromNew scheme:" + scheme);
			if (uri != null) {
				String dataString = intent.getDataString();
				String queryString = uri.getQuery();
				Logger.info(TAG, "dataString:" + dataString);
				Logger.info(TAG, "queryString:" + queryString);
				if (!TextUtils.isEmpty(queryString)) {
					String[] str = queryString.split("&");
					// These locals shadow the fields; only the checked values are copied to the
					// fields below.
					String schemeType = null;
					String schemeMid = null;
					// Pairs match by substring, so with repeats the last match wins.
					for (int i = 0; i < str.length; i++) {
						Logger.info(TAG, "queryString str[" + i + "]: " + str[i]);
						if (str[i].contains("type=")) {
							schemeType = str[i];
						}
						if (str[i].contains("mid=")) {
							schemeMid = str[i];
						}
					}
					if (!TextUtils.isEmpty(schemeType) && !TextUtils.isEmpty(schemeMid)) {
						if (schemeType.contains(typeVideo)) {
							this.schemeType = typeVideo;
							this.schemeMid = schemeMid.substring(schemeMid.indexOf("=")+1, schemeMid.length());
						} else if (schemeType.contains(typeGame)) {
							this.schemeType = typeGame;
							this.schemeMid = schemeMid.substring(schemeMid.indexOf("=")+1, schemeMid.length());
						}
						Logger.info(TAG, "SchemeType =" + this.schemeType + " Schememid =" + this.schemeMid);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initializes the global ImageLoader once.
	 */
	public static void initImageLoader(Context context) {
		// Skipped when already initialised, so repeat calls keep the first configuration. Three
		// loader threads at priority 3, a 2 MB memory cache, and LIFO so the newest request loads
		// first.
		try {
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
				ImageLoader.getInstance().init(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Creates the root directory if it is missing.
	 */
	private void ensureCacheDir(){
		try{
			File cachDir = new File(AppConfig.rootDir);
			if(!cachDir.exists()){
				cachDir.mkdirs();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connectivity is checked again here because it can change after showSplashOrGuide. Offline,
	 * adInfo is cleared and MSG_NO_NETWORK is sent instead of fetching.
	 */
	private void fetchAdInfo(final Context context) {
		if (!NetUtils.isNetworkAvailable(context)) {
			Logger.debug(TAG, "没网，不请求广告数据");
			adInfo = null;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_NO_NETWORK);
			}
			return;
		}
		// The fetch runs off the main thread.
		new Thread(new AdInfoFetchTask(this)).start();
	}
	
	/**
	 * Must follow initHandler only by convention; any failure is logged and the splash still
	 * shows.
	 */
	private void initStatistics() {
		try {
			DeviceInfo.init(getApplicationContext());
			StatReporter.getInstance().enqueue("run", "1");
			reportDeviceInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showSplashOrGuide() {
		try {
			// The result of this read is not used.
			PreferenceUtil.getBoolean2(getApplicationContext(), FIRST_RUN_SHOW_GUIDE, true);
			// Online: splash layout, 3 s timeout, ad fetch. Offline: guide layout with its intro
			// animation.
			if (NetUtils.isNetworkAvailable(getApplicationContext())) {
				setContentView(R.layout.activity_welcome_ad);
				// Posted before the views are set up, so the timeout still fires if setup throws.
				mHandler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, SPLASH_DELAY_MS);
				initSplashViews();
				fetchAdInfo(this);
			} else {
				setContentView(R.layout.activity_welcome);
				initGuideViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds one full-screen page per entry of imageResId; only the last page enters the app on
	 * click. Pages are appended to images, so a second call would duplicate them.
	 */
	void initGuidePager() {
		try {
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			if (imageResId != null && imageResId.length > 0) {
				for (int i = 0; i < imageResId.length; i++) {
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					if (i == imageResId.length - 1) {
						imageView.setOnClickListener(new GuideEnterClickListener(this));
					}
					images.add(imageView);
				}
			}
			
			/** View adapter for ViewPager */
			PagerAdapter pagerAdapter = new GuidePagerAdapter(this);
			viewPager.setAdapter(pagerAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initGuideViews() {
		try {
			welcBackgroundView = (ImageView) findViewById(R.id.wele_background);
			welcAnimLay = (RelativeLayout) findViewById(R.id.anim_lay);
			welcFont1 = (ImageView) findViewById(R.id.welcome_font1);
			welcFont2 = (ImageView) findViewById(R.id.welcome_font2);
			welcFont3 = (ImageView) findViewById(R.id.welcome_font3);
			welcFont4 = (ImageView) findViewById(R.id.welcome_font4);

			Random r = new Random();
			// 0 or 1, picking one of two background and text themes.
			int random = r.nextInt(2);
			if(random == 1){
				loadScaledBitmap(welcBackgroundView, R.drawable.welcome_bg1);
				welcFont1.setImageResource(R.drawable.welcome_font1_1);
				welcFont2.setImageResource(R.drawable.welcome_font1_2);
				welcFont3.setImageResource(R.drawable.welcome_font1_3);
				welcFont4.setImageResource(R.drawable.welcome_font1_4);
			}else{
				loadScaledBitmap(welcBackgroundView, R.drawable.welcome_bg2);
				welcFont1.setImageResource(R.drawable.welcome_font2_1);
				welcFont2.setImageResource(R.drawable.welcome_font2_2);
				welcFont3.setImageResource(R.drawable.welcome_font2_3);
				welcFont4.setImageResource(R.drawable.welcome_font2_4);
			}

			welcBackgroundView.setOnClickListener(new WelcomeBackgroundClickListener(this));

			// Missing animation resources are caught here, so the background and text set above
			// remain.
			try {
				Animation welcAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
				welcBackgroundView.startAnimation(welcAnim);

				Animation font1Anim = AnimationUtils.loadAnimation(this,
					R.anim.welcome_anim_from_left1);
				Animation font2Anim = AnimationUtils.loadAnimation(this,
					R.anim.welcome_anim_from_right1);
				Animation font3Anim = AnimationUtils.loadAnimation(this,
					R.anim.welcome_anim_from_right2);
				Animation font4Anim = AnimationUtils.loadAnimation(this,
					R.anim.welcome_anim_from_left2);

				welcFont1.startAnimation(font1Anim);
				welcFont2.startAnimation(font2Anim);
				welcFont3.startAnimation(font3Anim);
				welcFont4.startAnimation(font4Anim);

				// Schedules GuideAnimationEndTask for when the background zoom finishes.
				long animTime = welcAnim.getDuration();
				Logger.debug(TAG, "anim time=" + animTime);
				mHandler.postDelayed(new GuideAnimationEndTask(this), animTime);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initSplashViews() {
		try {
			prgBar = (ProgressBar) findViewById(R.id.progressBar);
			adImg = (ImageView) findViewById(R.id.adImageView);
			adClose = (ImageView) findViewById(R.id.closeTextView);
			adLay = (RelativeLayout) findViewById(R.id.baiduSplash);
			adLay.setVisibility(View.VISIBLE);
			adLogoLay = findViewById(R.id.adLogoLay);
			adLogo = (ImageView) findViewById(R.id.adLogoView);
			
			adClose.setOnClickListener(new AdCloseClickListener(this));
			adImg.setOnClickListener(new AdImageClickListener(this));
			
			// Local drawable shown until the ad arrives; it is not disk cached.
			Glide.with(WelcomeAdActivity.this).load(R.drawable.welcome_bg3)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.into(adImg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @category 加载广告图片 
	 */
	final void loadAdImage() {
		// Requires adInfo to be set; a null adInfo throws here and is only logged. welcome_bg3
		// shows while loading and on error.
		try {
			Glide.with(WelcomeAdActivity.this).load(adInfo.imageUrl)
			.error(R.drawable.welcome_bg3)
			.placeholder(R.drawable.welcome_bg3)
			.into(new AdImageTarget(this, adImg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The text views exist only on the guide path; on the splash path they are null, and the
	 * exception is caught.
	 */
	final void clearAnimations() {
		try {
			welcFont1.clearAnimation();
			welcFont2.clearAnimation();
			welcFont3.clearAnimation();
			welcFont4.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before showSplashOrGuide, which posts to mHandler.
	 */
	private void initHandler() {
		mHandler = new WelcomeHandler(this);
	}
	
	/**
 	 * @category 腾讯loading广告 
	 */
	final void loadTencentSplashAd() {
		try {
			TencentSplashListener adLis = new TencentSplashListener(this);
			new SplashAD(WelcomeAdActivity.this, adLay, adClose, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID",
				adLis, 0);
		} catch(Exception e) {
			Logger.log("loadTenXunSplashAd err:" + e.toString());
		}    
	}
	
	/**
	 * @category 百度loading广告 
	 */
	final void loadBaiduSplashAd() {
		try {
			BaiduSplashListener adLis = new BaiduSplashListener(this);
			SplashAd splashAd = new SplashAd(WelcomeAdActivity.this, adLay, adLis, "YOUR_BAIDU_SPLASH_AD_ID", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True while the activity is in the foreground, or when entering main is pending for the next
	 * onResume.
	 */
	public boolean resumed = false;
	/** Goes to the main page on the second call, otherwise only marks the first one. */
	final void enterMainIfResumed() {
		Logger.debug(TAG, "this.hasWindowFocus():" + this.hasWindowFocus());
		if (resumed) {
			startMainAndFinish();
		} else {
			resumed = true;
		}
	}
	
	final void enterMain() {
		startMainAndFinish();
	}
	
	/**
	 * Does not finish; the caller does. A push launch reuses the launching intent so its extras
	 * reach MainActivity.
	 */
	final void startMainActivity() {
		try {
			Intent intent = getIntent();
			if (intent.hasExtra("start_by_push") && intent.getBooleanExtra("start_by_push", false)) {
				intent.setClass(this, MainActivity.class);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
			started = true;
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * MainActivity is started first so a detail page opened from the scheme lies above it.
	 */
	final void startMainAndFinish() {
		try {
			Intent intent = getIntent();
			if (intent.hasExtra("start_by_push") && intent.getBooleanExtra("start_by_push", false)) {
				intent.setClass(this, MainActivity.class);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
			startActivity(intent);
			started = true;
			/** open the detail page requested by the scheme, if any */
			if (!TextUtils.isEmpty(schemeMid) && !TextUtils.isEmpty(schemeType) && schemeType.equals(typeVideo)) {
				VideoDetailActivity.startDetail(this, schemeMid);
			} else if (!TextUtils.isEmpty(schemeMid) && !TextUtils.isEmpty(schemeType) && schemeType.equals(typeGame)) {
				GameDetailActivity.start(this, schemeMid);
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * adType 4 downloads linkUrl and stays on the splash. Other types leave for main, then open:
	 * the link for 3, a video for 0 ("heji" opens a type list), a game for 1.
	 */
	final void onAdClicked() {
		try {
			Logger.debug(TAG, "ad stype=" + adInfo.adType);
			if(4 == adInfo.adType) {
				if (!NetUtils.isNetworkAvailable(getApplicationContext()) || TextUtils.isEmpty(adInfo.linkUrl)) {
					//do nothing
				} else {
					/** 点击后启动下载 */
					mHandler.removeMessages(MSG_SPLASH_TIMEOUT);
					mHandler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, SPLASH_DELAY_MS);
					/** 广告统计 */
					StatReporter.getInstance().enqueue("adcloud_click", "1");
					startAdDownload(adInfo.linkUrl);
				}
			} else {
				// Drops the pending timeout so it cannot start main a second time.
				mHandler.removeCallbacksAndMessages(null);
				Logger.debug(TAG, "id=" + adInfo.id + " , name=" + adInfo.name + ", stype=" + adInfo.adType);
				startMainActivity();
				if (3 == adInfo.adType && !TextUtils.isEmpty(adInfo.linkUrl)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(adInfo.linkUrl));
					startActivity(intent);
				} else if (adInfo.adType == 0) {
					if ("heji".equals(adInfo.category)) {
						VideoTypeActivity.launchFromContext(this, adInfo.id, adInfo.name, true);
					} else {
						VideoDetailActivity.startDetailWithName(this, adInfo.id, adInfo.name);
					}
				} else if (1 == adInfo.adType) {
					GameDetailActivity.startWithName(this, adInfo.id, adInfo.name);
				}
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends build, telephony and Wi-Fi fields as one URL-encoded UTF-8 JSON string under
	 * "devinfo". Each section is built on its own; a section that throws is sent as "" so all
	 * three keys are always present.
	 */
	private void reportDeviceInfo() {
		JSONObject deviceInfo = new JSONObject();
		try {
			JSONObject build = null;
			try {
				build = new JSONObject();
				build.put("ro.product.board",Build.BOARD);
				build.put("ro.build.id",Build.ID);
				build.put("ro.build.display.id",Build.DISPLAY);
				build.put("ro.product.name",Build.PRODUCT);
				build.put("ro.product.device",Build.DEVICE);
				build.put("CPU_ABI",Build.CPU_ABI);
				build.put("CPU_ABI2",Build.CPU_ABI2);
				build.put("ro.product.brand", Build.BRAND);
				build.put("ro.product.manufacturer", Build.MANUFACTURER);
				build.put("ro.product.model", Build.MODEL);
				build.put("ro.bootloader", Build.BOOTLOADER);
				build.put("ro.serialno", Build.SERIAL);
			}catch (Exception e) {
				e.printStackTrace();
				build = null;
			}
			if(build!=null){
				deviceInfo.put("Build", build);
			}else{
				deviceInfo.put("Build","");
			}

			JSONObject gInfo = null;

			try{
				gInfo = new JSONObject();
				TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

				// Fields are written only when the service is available.
				if(tMgr != null){
					gInfo.put("deviceid",tMgr.getDeviceId());
					gInfo.put("imsi",tMgr.getSubscriberId());
					gInfo.put("simserial",tMgr.getSimSerialNumber());
					gInfo.put("callstate",tMgr.getCallState());
					gInfo.put("softversion",tMgr.getDeviceSoftwareVersion());
					gInfo.put("line1number",tMgr.getLine1Number());
					gInfo.put("nc_iso",tMgr.getNetworkCountryIso());
					gInfo.put("nw_oper",tMgr.getNetworkOperator());
					gInfo.put("nw_opername",tMgr.getNetworkOperatorName());
					gInfo.put("sim_iso",tMgr.getSimCountryIso());
					gInfo.put("sim_oper",tMgr.getSimOperator());
					gInfo.put("sim_opername",tMgr.getSimOperatorName());
					gInfo.put("sim_state",tMgr.getSimState());
					gInfo.put("hasIccCard",tMgr.hasIccCard());
					gInfo.put("isNetworkRoaming",tMgr.isNetworkRoaming());
					gInfo.put("data_activity",tMgr.getDataActivity());
					gInfo.put("data_state",tMgr.getDataState());
					gInfo.put("netWorkType",tMgr.getNetworkType());
					gInfo.put("phonetype",tMgr.getPhoneType());

				}
			}catch (Exception e) {
				e.printStackTrace();
				gInfo = null;
			}
			if(gInfo!=null){
				deviceInfo.put("Telmgr",gInfo);
			}else{
				deviceInfo.put("Telmgr","");
			}

			JSONObject wifiStateInfo = null;

			try {
				wifiStateInfo = new JSONObject();
				WifiManager wifiMgr = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo mInfo = wifiMgr.getConnectionInfo();
				ConnectivityManager connectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(mInfo != null){
					wifiStateInfo.put("mac_address",mInfo.getMacAddress());
					wifiStateInfo.put("ip_address",mInfo.getIpAddress());
					wifiStateInfo.put("wifi_enable",wifiMgr.isWifiEnabled());
					wifiStateInfo.put("wifi_state",wifiMgr.getWifiState());
					wifiStateInfo.put("bbsid",mInfo.getBSSID());
					wifiStateInfo.put("ssid",mInfo.getSSID());
					wifiStateInfo.put("wifi_rssi",mInfo.getRssi());
					wifiStateInfo.put("wifi_link_speed",mInfo.getLinkSpeed());
					wifiStateInfo.put("networkid",mInfo.getNetworkId());
				}
				if(networkInfo !=null){
					wifiStateInfo.put("wifi_typename",networkInfo.getTypeName());
					wifiStateInfo.put("wifi_connect_state",networkInfo.isConnectedOrConnecting());
					wifiStateInfo.put("wifi_isconnected",networkInfo.isConnected());
					wifiStateInfo.put("wifi_isAvailable",networkInfo.isAvailable());
					wifiStateInfo.put("net_reason",networkInfo.getReason());
					wifiStateInfo.put("network_extra_info",networkInfo.getExtraInfo());
					wifiStateInfo.put("network_subtype",networkInfo.getSubtype());
					wifiStateInfo.put("network_type",networkInfo.getType());
					wifiStateInfo.put("network_subtypename",networkInfo.getSubtypeName());
				}
			} catch (Exception e) {
				e.printStackTrace();
				wifiStateInfo = null;
			}

			if(wifiStateInfo!=null){
				deviceInfo.put("wifimgr",wifiStateInfo);
			}else{
				deviceInfo.put("wifimgr","");
			}

			String deviceInfoString = deviceInfo.toString();
			Logger.debug(TAG, "deviceInfo=" + deviceInfoString);
			StatReporter.getInstance().enqueue("devinfo", URLEncoder.encode(deviceInfoString,"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stops leftovers still held from an earlier run before the welcome flow starts again.
		if(AliveReporter.getInstance() != null) {
			Logger.info(TAG, "引导界面中结束汇报进程，这种情况是第一次在安装界面打开应用home后程序重启会执行");
			AliveReporter.getInstance().stop();
		}
		if(PlayQueueDialog.getInstance() != null) {
			Logger.info(TAG, "引导界面中结束排队进程，这种情况是第一次在安装界面打开应用home后程序重启会执行");
			PlayQueueDialog.getInstance().clearInstance();
		}
		if(VipQueueDialog.getInstance() != null) {
			Logger.info(TAG, "引导界面中结束VIP排队倒计时，这种情况是第一次在安装界面打开应用home后程序重启会执行");
			VipQueueDialog.getInstance().release();
		}
		
		initHandler();
		initStatistics();
		showSplashOrGuide();
		
		// Runs after the splash starts; the scheme fields are read only later, in
		// startMainAndFinish.
		parseSchemeIntent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the timeout and the guide animation task so neither runs after destroy.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		try {
			if (btimap != null && !btimap.isRecycled()) {
				//回收并且置为null
				btimap.recycle();
				btimap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the welcome screen cannot be left with it.
		if(keyCode == KeyEvent.KEYCODE_BACK|| keyCode == KeyEvent.KEYCODE_HOME){//屏蔽返回键和home键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so a later enterMainIfResumed is deferred to the next onResume.
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True here only when enterMainIfResumed ran while paused.
		if (resumed) {
			enterMainIfResumed();
		}
		resumed = true;
	}
}

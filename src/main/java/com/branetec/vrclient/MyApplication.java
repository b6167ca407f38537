/*
 * Sets up app-wide state when the process starts. onCreate runs initApp (config, partner id
 * record, locale, root directory), registers a login URL, publishes the singleton, then builds the
 * player context, the AppManager and bluevrSdk. Screens reach this state through getInstance,
 * which returns null until onCreate has set it. Activities handed to pushActivity go on one static
 * stack, so finishAllActivities can close them in a single pass. onTerminate releases the SDKs and
 * ends the process.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.baidu.mobads.production.BaiduXAdSDKContext;
import com.bluevr.sdk.BluevrManager;
import com.stats.report.StatsReporter;
import com.pelvevik.app.AppManager;
import com.pelvevik.app.PlayerHelper;
import com.pelvevik.decoder.PlayerUtils;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.PreferenceUtil;

import java.io.File;
import java.util.Locale;
import java.util.Stack;

public class MyApplication extends MultiDexApplication {
	
	/**
	 * Shared key names for a launch from a push message, plus the two content type values below.
	 */
	public static final String startByPush = "start_by_push";
	public static final String pushType ="push_type";
	public static final String pushContentId = "push_content_id";
	public static final String pushContentName = "push_content_name";
	
	public static final String videoType = "video";
	public static final String gameType = "game";

	private AppManager huangApp = null;
	
	private PlayerHelper playerHelper = null;
	
	private boolean exiting = false;
	
	public BluevrManager bluevrSdk = null;
	
	/**
	 * Picks English or Chinese from NetUtils.isEnglish, changes the Configuration in place and
	 * applies it with updateConfiguration. Any failure is printed and the locale stays as it was.
	 * It is static so that init can call it with an Activity.
	 */
	public static void setLocale(Context context) {
		  try {
		      Logger.debug(TAG, "setLocale");
		      Configuration config = context.getResources().getConfiguration();
		      boolean isEnglish = NetUtils.isEnglish(context);
		      Logger.debug(TAG, "isEnglish="+isEnglish);
		      config.locale = isEnglish? Locale.ENGLISH : Locale.CHINA;
		      context.getResources().updateConfiguration(config,
		          context.getResources().getDisplayMetrics());
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		}
	
	private final static String TAG = "MyApplication";
	
	/**
	 * Set in onCreate only after initApp has returned.
	 */
	private static MyApplication instance;
	
	private static final String firstRunKey = "lg_app_first_run";
	private static final String oldSpidKey = "lg_app_old_spid";
	
	public static MyApplication getInstance(){
		return instance;
	}
	
	/**
	 * On the first run the current AppConfig.partnerId is stored under oldSpidKey and the flag is
	 * cleared. On every run a non-empty stored value is then overwritten with the current
	 * partnerId, and that id goes to StatsReporter. For example, a later run finds a stored value
	 * and replaces it with the id from this launch.
	 */
	private void saveSpid(Context context){
		try {
			//首次运行,要记录旧版本的SPID
			boolean firstRun = PreferenceUtil.getBoolean2(context, firstRunKey, true);
			if(firstRun == true){
				Logger.debug(TAG, "APP first run , need save spid");
				PreferenceUtil.putString2(context, oldSpidKey, AppConfig.partnerId);
				PreferenceUtil.putBoolean2(context, firstRunKey, false);
			}
			
			String oldSpid = PreferenceUtil.getString2(context, oldSpidKey, "");
			Logger.debug(TAG, "APP oldSpid="+oldSpid);
			
			if(TextUtils.isEmpty(oldSpid) == false) {
				PreferenceUtil.putString2(context, oldSpidKey, AppConfig.partnerId);
			}
			
			StatsReporter.setPartnerId(AppConfig.partnerId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initApp(){
		try {
			// Must come first, because saveSpid reads AppConfig.partnerId and ensureDirectory
			// reads AppConfig.rootDir. An exception here skips every later step in this block.
			AppConfig.initConfig(this);
			
			saveSpid(getApplicationContext());
			
			setLocale(getApplicationContext());
			
			ensureDirectory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ensureDirectory(){
		try {
			File file=new File(AppConfig.rootDir);
			if(!file.exists()){
				// mkdirs also creates missing parent folders; its result is not checked.
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public AppManager getHuangApp() {
		return huangApp;
	}
	
	/**
	 * The one helper of the idle screen, made on first use.
	 */
	public PlayerHelper getPlayerHelper() {
		if (playerHelper == null) {
			playerHelper = new PlayerHelper();
		}
		return playerHelper;
	}
	
	/**
	 * Setup for a player screen that may be opened straight from outside the app: its locale, and
	 * the player's context and screen size.
	 */
	public static void init(Activity activity) {
		setLocale(activity);
		// Gets the application context, not the activity, so the player does not hold on to the
		// screen.
		PlayerUtils.init(activity.getApplicationContext());
	}
	
	/**
	 * Static and created by the first pushActivity call; it keeps each pushed activity until
	 * finishAllActivities clears it.
	 */
	private static Stack<Activity> activityStack;
	
	public void pushActivity(Activity activity){
		try {
			if(activityStack==null){
				activityStack=new Stack<Activity>();
			}
			activityStack.add(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setExiting(boolean b){
		exiting = b;
	}

	/**
	 * Finishes every non-null entry from bottom to top, then empties the stack. If nothing was
	 * ever pushed the stack is still null, and the exception is caught and printed.
	 */
	public void finishAllActivities(){
		try {
			int l=activityStack.size();
			for(int i=0; i<l; i++){
				if(activityStack.get(i)!=null){
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "MyApplication onCreate");
		// Runs before instance is assigned, so getInstance returns null during it.
		initApp();
		NetUtils.saveUrl(this, "login", "http://act.example/inlogin.php");
        instance = this;
		
		PlayerUtils.init(this);
		
		huangApp = new AppManager();
		
		bluevrSdk = new BluevrManager();
		bluevrSdk.init();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.debug(TAG, " Application onLowMemory");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		Logger.debug(TAG, " Application onTerminate");
		
		exiting = false;
		
		BaiduXAdSDKContext.exit();
		
		// Released after the ad SDK exits; System.exit(0) then ends the process without returning.
		bluevrSdk.release();
		
		System.gc();
		System.exit(0);
	}

}

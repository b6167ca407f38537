/*
 * Holds mutable static settings that the whole client reads. initConfig must run with a Context
 * before rootDir or appVersion are used, because until then they are empty strings. Catalogue
 * requests are formed by appending query text to the URL constants. The download manager and the
 * DLNA controller are not created here and stay null until assigned.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.branetec.vrclient.model.AdInfo2;
import com.branetec.vrclient.model.VideoListManager;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.dlna.DlnaController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings: partner and platform ids, folders, the shared download manager, DLNA
 * controller and play list, and the catalogue server URLs. initConfig fills the values that need a
 * Context. The account and radar URLs live in radar.profile.AppConfig.
 */
public class AppConfig {

	/**
	 * Sent as spid and plat with signed requests such as CollectionSyncThread2's; both stay "0"
	 * until changed.
	 */
	public static String partnerId = "0";
	public static String platform = "0";
	/** versionName of the installed package, set by initConfig. */
	public static String appVersion = "";
	/** Payment key handed out at login ("pmkey"); empty until then. */
	public static String extraParam = "";
	/** App folder for cached and saved files, ending with a separator; set by initConfig. */
	public static String rootDir = "";
	/** Download folder, relative to the storage root chosen by DownloadManagerPro. */
	public static String downloadDir = "vrclient" + File.separator + "download";
	/**
	 * Null until assigned, so callers depend on startup having set it.
	 */
	public static DownloadManagerPro downloadManager;
	public static DlnaController playerCore;
	/**
	 * One play list for the whole app, created when the class loads and never replaced here.
	 */
	public static VideoListManager playList = new VideoListManager();
	/**
	 * Starts empty; the list object itself stays, so code holding it sees later additions.
	 */
	public static List<AdInfo2> cachedItems = new ArrayList<AdInfo2>();

	public static String PLAYER_NAME = "lgplayer";

	// URLs ending "?" take a query; those ending "?plat=" take the platform first.
	public static String MINFO_URL = "http://api.vrservice.example/minfo.php?";
	public static String MLIST_URL = "http://api.vrservice.example/mlist.php?";
	public static String TLIST_URL = "http://api.vrservice.example/tlist.php?";
	public static String HLIST_URL = "http://api.vrservice.example/hlist.php?plat=";
	public static String RECOM_LIST_URL = "http://api.vrservice.example/recom_list.php?";
	public static String RECOM_LIST_NEW_URL = "http://api.vrservice.example/recom_list_new.php?";
	public static String SOURCE_HOT_URL = "http://api.vrservice.example/source_hot.php?";
	public static String SPLASH_AD_URL = "http://api.vrservice.example/ad_splash.php?";
	public static String MENU_CONF_URL = "http://api.vrservice.example/menu_conf.php?";
	public static String hejiTypeUrl = "http://api.vrservice.example/heji_type.php?";
	public static String CTRL_SCRIPT_URL = "http://api.vrservice.example/ctrl_script.php?plat=";
	public static String deviceInfoUrl = "http://api.vrservice.example/device_info.php?plat=";
	public static String saveDeviceUrl = "http://api.vrservice.example/save_device.php?plat=";
	public static String SYSTEM_NEW_MSG_URL = "http://api.vrservice.example/system_new_msg.php?";
	public static String USER_MALL_GET_URL = "http://api.vrservice.example/user_mall_get.php?";
	public static String USER_MALL_LIST_URL = "http://api.vrservice.example/user_mall_list.php?";
	/**
	 * The search keyword follows kw= directly.
	 */
	public static String SUGGEST_URL = "http://api.vrservice.example/suggest.php?kw=";
	/**
	 * Already carries act=check, so further parameters start with "&".
	 */
	public static String VERSION_CHECK_URL = "http://api.vrservice.example/version_check.php?act=check";
	public static String shareUrl = "http://m.vrservice.example/share.php?";
	public static String LOGO_URL = "http://m.vrservice.example/logo.png";
	/** Disclaimer page; when empty the caller uses its own fixed address. */
	public static String DUTY_URL;

	public static void initConfig(Context context) {
		// getExternalFilesDir returns null when shared storage is unavailable. The internal files
		// dir is used then, so rootDir is never left empty after this call.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		// The trailing separator lets callers write rootDir + name, as AssetUtils does.
		rootDir = base.getAbsolutePath() + File.separator;
		try {
			// Flag 0 asks only for basic package data. A null versionName keeps the previous empty
			// value.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				appVersion = info.versionName;
			}
		} catch (Exception e) {
			// A lookup failure leaves appVersion unchanged, but rootDir has already been set.
			e.printStackTrace();
		}
	}
}

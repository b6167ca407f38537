/*
 * Holds process-wide mutable statics that any SDK class reads and writes directly, with no
 * synchronisation and no persistence of their own. Values that must outlive the process go through
 * GetEmulatorInfos into SharedPreferences.
 */
package com.zenvitra.sdk.common;

/**
 * The SDK's shared settings and session values. initSDK fills the app key, orientation, mode and
 * device fields; the host sets UNAME/UID/TOKEN (doSet) before paying; doLogout clears the session.
 */
public class ConstValue {

	/* 应用与SDK */
	public static String APP_KEY = "";
	public static String SDK_PRIVATE_KEY = "";
	public static String SDK_VER = "1.0";
	public static String PACKAGE_NAME = "";
	/**
	 * Saved across starts by GetEmulatorInfos.saveSPID.
	 */
	public static String SPID = "";
	/* WeChat and QQ app ids, taken from the order answer before an app payment */
	public static String APP_ID = "";
	public static String APP_ID_QQ = "";

	/* 初始化参数 */
	public static int INIT_MODE = 0;
	public static int SCREEN_ORIENTATION = -1;
	public static int IS_SHOW_WEIXINPAY = 0;
	public static boolean UPDATE_FLAG = true;
	/* true keeps the update check silent: no progress dialog, no failure dialog */
	public static boolean MODEL = false;

	/* 设备信息 */
	public static String IMEI = "";
	/**
	 * PHONE_MODEL and DEV_TYPE are set by GetEmulatorInfos.getLocalInfos; IMEI is set by
	 * setDeviceNumber, which stores ANDROID_ID rather than a hardware IMEI.
	 */
	public static String PHONE_MODEL = "";
	public static String DEV_TYPE = "";
	public static float xZoom = 1.0f;
	public static float yZoom = 1.0f;

	/* 用户与会话 */
	public static String UNAME = "";
	/**
	 * UNAME and PWD are loaded from the saved account by GetEmulatorInfos.getLocalUserInfos.
	 */
	public static String PWD = "";
	public static String UID = "";
	public static String UNICK = "";
	public static String TOKEN = "";
	public static String SERVER_TIME = "";
	/* name and id of the last login or register through the SDK's own screens */
	public static String USER_NAME = "";
	public static String USER_ID = "";
	/* suffix of the account made by the change-account button */
	public static String Scode = "";
	public static boolean IS_NEED_IDENTIFYCODE = false;

	/* 定时器间隔(毫秒) */
	public static int KEEP_ALIVE_TIME = 60 * 1000;
	/**
	 * 5 × 60 × 1000 = 300000 ms, five minutes; KEEP_ALIVE_TIME is 60000 ms, one minute. Both are
	 * plain statics and can be changed at run time.
	 */
	public static int REPORT_TIME = 5 * 60 * 1000;
}

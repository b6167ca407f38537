/*
 * Static helper that holds process-wide player state: screen size read by init, media size and
 * frame rate that callers set, and cached codec-support flags. init(Context) must run before the
 * methods that use the stored context. Codec support is probed on demand: isAvcSupported and
 * isAacSupported call checkCodecSupport, which first scans the system media_codecs.xml in
 * hasOmxCodecs and then queries MediaCodecHelper for the first decoder of the MIME type. It also
 * creates a launcher shortcut, records a first-run flag in the default shared preferences, copies
 * assets into private files and stops threads.
 */
package com.pelvevik.decoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.branetec.vrclient.SettingActivity;
import com.branetec.vrclient.config.PreferenceUtil;
import com.pelvevik.lgplayer.MediaCodecHelper;
import com.pelvevik.lgplayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlayerUtils {

	public static final String appTag = "IJKVR";
	/**
	 * Screen size in pixels; stays 0 until init or setScreenSize runs.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Media size and fps start at 0, and their setters accept only positive values, so once set
	 * they cannot go back to 0.
	 */
	private static int mediaWidth = 0;
	private static int mediaHeight = 0;
	private static int videoFps = 0;

	/**
	 * Set by init; getDensity and isGlEs2Supported dereference it directly, so init must run
	 * first.
	 */
	private static Context appContext = null;
	private static WindowManager windowManager = null;

	/**
	 * Cached probe results. Only a true result is kept, so while a flag is false every call to
	 * isAvcSupported or isAacSupported probes again.
	 */
	private static boolean aacSupported = false;
	private static boolean avcSupported = false;

	private static String globalIdKey = "global_id";
	private static String hasRunKey = "hasrunned";

	public static final boolean enabled = true;

	public static final int STATE_IDLE = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_STOPPED = 4;

	public static final int MSG_LOG = 256;
	public static final int MSG_UPDATE = 257;
	public static final int MSG_DOWNLOAD = 258;

	public static int getMediaWidth() {
		return mediaWidth;
	}

	public static void log(String str) {
	}

	public static void setMediaWidth(int width) {
		// Non-positive widths are ignored, e.g. setMediaWidth(1920) then setMediaWidth(0) leaves
		// 1920.
		if (width > 0)
			mediaWidth = width;
	}

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Keeps the context and copies the default display's pixel size into screenWidth and
	 * screenHeight; if the window service is null the screen size stays as it was.
	 */
	public static void init(Context context) {
		appContext = context;
		windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		if(windowManager != null){
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			int h = dm.heightPixels;
			setScreenSize(w, h);
		}
	}

	
	/**
	 * Copies an asset byte for byte into an app-private file named targetName, replacing earlier
	 * content; errors are caught and printed, so a failure part way through can leave a partial
	 * file.
	 */
	public static void unpackAsset(Context context, String targetName, String assetName){
		
		InputStream is = null;
		OutputStream os = null;
		try {
			os = context.openFileOutput(targetName,
					Context.MODE_PRIVATE);
			is = context.getAssets().open(assetName);
			byte[] cache = new byte[1024];
			int offset = -1;
			// read returns how many bytes it filled, so only that many are written; -1 marks the
			// end of the stream.
			while ((offset = is.read(cache)) != -1) {
				os.write(cache, 0, offset);
			}
		} catch (Exception e) {
			log("unpack err:"+e.toString());
			e.printStackTrace();
		} finally {
			// Each stream is flushed and closed in its own try, so a failure on one still lets the
			// other close.
			if (os != null) {
				try {
					os.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void showMessage(final String text, final int lengthOfTime) {
		ToastHelper.show(appContext, text);
	}

	public static void setAacSupported(boolean value) {
		aacSupported = value;
	}

	/**
	 * Queries the launcher favorites provider for a row titled with the trimmed app name; true
	 * only when the cursor is non-null and has at least one row.
	 */
	public static boolean hasLauncherShortcut(Activity paramActivity) {
		Cursor localCursor = paramActivity.getContentResolver()
				.query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
						new String[] { "title", "iconResource" }, "title=?",
						new String[] { paramActivity.getString(R.string.app_name).trim() }, null);
		return (localCursor != null) && (localCursor.getCount() > 0);
	}

	public static int getMediaHeight() {
		return mediaHeight;
	}

	/**
	 * Broadcasts an install-shortcut request unless hasLauncherShortcut already finds one; the
	 * shortcut launches this activity by class name, e.g. package a.b with local class name
	 * ui.Main gives component a.b.ui.Main.
	 */
	public static void createShortcut(Activity paramActivity) {
		if (hasLauncherShortcut(paramActivity))
			return;
		Intent localIntent1 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		localIntent1.putExtra("android.intent.extra.shortcut.NAME", paramActivity.getString(R.string.app_name));
		localIntent1.putExtra("duplicate", false);
		ComponentName localComponentName = new ComponentName(paramActivity.getPackageName(),
				paramActivity.getPackageName() + "." + paramActivity.getLocalClassName());
		Intent localIntent2 = new Intent("android.intent.action.MAIN").setComponent(localComponentName);
		localIntent1.putExtra("android.intent.extra.shortcut.INTENT", localIntent2);
		localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(paramActivity, R.drawable.ic_launcher));
		paramActivity.sendBroadcast(localIntent1);
	}

	/**
	 * Returns true when the hasrunned key is already stored; otherwise stores it and returns
	 * false, so the first call returns false and later calls true until the preferences are
	 * cleared.
	 */
	public static boolean isFirstRun(Context paramContext) {
		SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
		if (localSharedPreferences.contains(hasRunKey))
			return true;
		localSharedPreferences.edit().putBoolean(hasRunKey, true).commit();
		return false;
	}

	public static float getDensity() {
		return appContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16, so
	 * 0x20000 is 2.0 and 3.1 (0x30001) also passes.
	 */
	public static boolean isGlEs2Supported() {
		return ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	public static boolean isAvcSupported() {
		// setAvcSupported(true) makes later calls skip probing entirely.
		if (!avcSupported) {
			avcSupported = checkCodecSupport("video/avc");
		}
		return avcSupported;
	}

	/** The decoding chosen in the settings (SettingActivity): hardware (the default) or software. */
	public static boolean useHardwareDecoder() {
		return PreferenceUtil.getInt2(appContext, SettingActivity.DECODE_TYPE_KEY, SettingActivity.DEFAULT_DECODE_TYPE) == 1;
	}

	public static void setAvcSupported(boolean supported) {
		avcSupported = supported;
	}

	public static boolean isAacSupported() {
		if (!aacSupported) {
			aacSupported = checkCodecSupport("audio/mp4a-latm");
		}
		return aacSupported;
	}

	/**
	 * Interrupts a live thread and blocks until it ends; a null or finished thread is left alone.
	 * Always returns null so callers can write t = stopThread(t) to drop their reference.
	 */
	public static Thread stopThread(Thread paramThread) {
		if ((paramThread != null) && (paramThread.isAlive())) {
			paramThread.interrupt();
			try {
				paramThread.join();
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * True when the first decoder for the MIME type lists any value in supportList among its color
	 * formats; returns false without querying when hasOmxCodecs finds no qualifying entry.
	 */
	@SuppressLint("NewApi")
	private static boolean checkCodecSupport(String type) {
		boolean flag = false;
		if (!hasOmxCodecs())
			return false;
		// Any exception during the lookup ends the check with the flag as it stood, false if
		// nothing had matched yet.
		try {
			
			MediaCodecInfo codecInfo = MediaCodecHelper.findFirstDecoder(type);
            MediaCodecInfo.CodecCapabilities cap = codecInfo.getCapabilitiesForType(type);
            int profileCount=  cap.profileLevels.length;
            int[] colorFormats = cap.colorFormats;
            
            int[] supportList = new int[]{
            		2130706688,
                    2141391872,
                    2141391875,
                    2141391876,
                    
                    19,
                    20,
                    21,
                    39
        	};
            
            // The flag only ever goes from false to true, so a single matching entry is enough.
            for (int i = 0; i < colorFormats.length; ++i) {
            	log("support format:"+colorFormats[i]);
            	for(int j=0;j< supportList.length;j++){
            		if(supportList[j] == colorFormats[i]){
        				log("find support format:"+colorFormats[i]);
        				flag = true;
        			}
            	}
            }
            
		} catch (Exception e) {
		}
		return flag;
	}

	public static int getVideoFps() {
		return videoFps;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setMediaHeight(int height) {
		if (height > 0)
			mediaHeight = height;
	}

	public static void setVideoFps(int fps) {
		// 0 cannot be set, so setVideoFps(25) then setVideoFps(0) leaves 25.
		if (fps > 0)
			videoFps = fps;
	}

	/**
	 * Same test as isGlEs2Supported but with the caller's context, so it works before init.
	 */
	public static boolean supportsGlEs2(Context paramContext) {
		return ((ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	//check omx codecs existed by media_codecs.xml
	private static boolean hasOmxCodecs(){
    	// Parses /system/etc/media_codecs.xml and returns true if any MediaCodec element's first
    	// attribute starts with "OMX." but not "OMX.google."; a missing file gives false, and a
    	// parse error keeps whatever was found before it.
    	boolean supported = false;
    	FileInputStream input = null;
    	File file = new File("/system/etc/media_codecs.xml");
    	try {
    		input = new FileInputStream(file);
		} catch (Exception e) {}
    	if (input != null) {
    		try {
    			XmlPullParserFactory factory = XmlPullParserFactory
    					.newInstance();
    			XmlPullParser parser = factory.newPullParser();
    			parser.setInput(input, "UTF-8");
    			int event = parser.getEventType();
    			while (event != XmlPullParser.END_DOCUMENT) {
    				String name = parser.getName();
    				switch (event) {
    				case XmlPullParser.START_TAG:
    					if ("MediaCodec".equals(name)) {
    						String value = parser.getAttributeValue(0);
    						// E.g. "OMX.vendor.avc.decoder" counts while "OMX.google.h264.decoder"
    						// does not.
    						if(value.startsWith("OMX.") && !value.startsWith("OMX.google.")){
    							supported = true;
    						}
    					}
    					break;
    				}
    				// next() eventually returns END_DOCUMENT, which ends the loop.
    				event = parser.next();
    			}
    		} catch (Exception e) {
    		}
    	}

    	return supported;
    }

}

/*
 * An input method service that rewrites gamepad and d-pad key codes for one chosen game.
 * loadKeyMap or loadKeyMapFromFile fills a static map of config names to codes and records the
 * game under "front_app_pack". Key down and up events go through handleKeyEvent, which sends a new
 * event with the mapped code through the current InputConnection and consumes the original when
 * that send succeeds. onCreate publishes the static running flag and messageHandler, and onDestroy
 * clears them, so other classes can query the service or post to it. Helpers find the foreground
 * package with ActivityManager or UsageStatsManager, depending on the API level.
 */
package com.branetec.vrclient.game.key;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class LgInputkb extends InputMethodService {

	private static final String LOG_TAG = LgInputkb.class.getName();

	/**
	 * What value of the message postFrontApp sends, with the package as obj; the instance handler
	 * receives it.
	 */
	public static final int MSG_FRONT_APP = 1;
	public static final int MSG_KEY_REPEAT = 2;

	private KeyboardView keyboardView;

	// 上下左右
	private static Map<String, String> keyMap = new HashMap<String, String>();
	private static boolean running = false;

	private Context appContext;

	private InputConnection inputConnection = null;

	private ActivityManager activityManager;

	private Handler handler = new InputHandler(this);

	/**
	 * Non-null only between onCreate and onDestroy; postFrontApp uses it to reach the running
	 * service.
	 */
	public static Handler messageHandler;

	/**
	 * Returns the mapped code, or keyCode unchanged when the foreground package is not the
	 * configured game, when the map is empty or null, or when no mapping exists. With
	 * {"Key_up":"51"}, DPAD_UP gives 51; DPAD_CENTER matches no case, stays -1 and falls back to
	 * keyCode.
	 */
	private int mapKeyCode(int keyCode) {
		int key = -1;

		try {
			String topPackage = getForegroundPackage();
			if (!isSamePackage(keyMap.get("front_app_pack"), topPackage)) {
				key = keyCode;
				return key;
			}
			Logger.debug(LOG_TAG, "handleKeyEvent keyCode=" + keyCode + ", ");

			if (keyMap != null && !keyMap.isEmpty()) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						key = getKeyValue("Key_Db");
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						key = getKeyValue("Key_up");
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						key = getKeyValue("Key_down");
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						key = getKeyValue("Key_left");
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						key = getKeyValue("Key_right");
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						key = getKeyValue("Key_Dc");
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						key = getKeyValue("Key_Dd");
						break;
					case KeyEvent.KEYCODE_BUTTON_A:
						key = getKeyValue("Key_b");
						break;
					case KeyEvent.KEYCODE_BUTTON_B:
						key = getKeyValue("Key_d");
						break;
					case KeyEvent.KEYCODE_BUTTON_X:
						key = getKeyValue("Key_c");
						break;
					case KeyEvent.KEYCODE_BUTTON_Y:
						key = getKeyValue("Key_a");
						break;
				}
			} else {
				Logger.debug(LOG_TAG, "handleKeyEvent keyMap is null:" + (keyMap == null));
				key = keyCode;
			}
			if (key == -1) {
				key = keyCode;
			}
			Logger.debug(LOG_TAG, "return key=" + key);
		} catch (Exception e) {
			e.printStackTrace();
			key = keyCode;
		}
		return key;
	}

	/**
	 * Synchronized on the service. The foreground check runs only before Lollipop. A result of -1,
	 * meaning a known map with no entry for this key, returns false so the caller lets super
	 * handle the key; an empty or null map re-sends the original code.
	 */
	private synchronized boolean handleKeyEvent(int keyCode, KeyEvent event) {
		try {
			String topPackage = null;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				topPackage = getForegroundPackage();
				if (!isSamePackage(keyMap.get("front_app_pack"), topPackage)) {
					Logger.debug(LOG_TAG, "handleKeyEvent(): isRunOnForeground false");
					return false;
				}
			}
			Logger.debug(LOG_TAG, "handleKeyEvent keyCode=" + keyCode + ", " + event.getAction());

			inputConnection = getCurrentInputConnection();
			int key = -1;
			if (keyMap != null && !keyMap.isEmpty()) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						key = getKeyValue("Key_Db");
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						key = getKeyValue("Key_up");
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						key = getKeyValue("Key_down");
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						key = getKeyValue("Key_left");
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						key = getKeyValue("Key_right");
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						key = getKeyValue("Key_Dc");
						break;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						key = getKeyValue("Key_Dd");
						break;
					case KeyEvent.KEYCODE_BUTTON_A:
						key = getKeyValue("Key_b");
						break;
					case KeyEvent.KEYCODE_BUTTON_B:
						key = getKeyValue("Key_d");
						break;
					case KeyEvent.KEYCODE_BUTTON_X:
						key = getKeyValue("Key_c");
						break;
					case KeyEvent.KEYCODE_BUTTON_Y:
						key = getKeyValue("Key_a");
						break;
				}
			} else {
				Logger.debug(LOG_TAG, "handleKeyEvent keyMap is null:" + (keyMap == null));
				key = keyCode;
			}
			if (key != -1) {
				Logger.debug(LOG_TAG, "send key=" + key);
				// Only the action, the new code and the original flags carry over into the sent
				// event; the result of sendKeyEvent decides whether the event counts as consumed.
				boolean bRet = inputConnection.sendKeyEvent(
						KeyEvent.changeFlags(new KeyEvent(event.getAction(), key), event.getFlags()));
				Logger.debug(LOG_TAG, "send result succ=" + bRet);
				return bRet;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return false;
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so an unknown foreground package matches a map
	 * with no "front_app_pack".
	 */
	private boolean isSamePackage(String pack1, String pack2) {
		try {
			return TextUtils.equals(pack1, pack2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 加载游戏按键配置
	 *
	 * @param context
	 * @param pack    游戏包名
	 * @param key     游戏配置键名
	 */
	public synchronized static void loadKeyMap(Context context, String pack, String key) {
		try {
			if (TextUtils.isEmpty(pack) || TextUtils.isEmpty(key)) {
				return;
			}
			if (keyMap == null) {
				keyMap = new HashMap<String, String>();
			} else {
				keyMap.clear();
			}

			String dataStr = (String) PreferenceUtil.getValue(context, "game_key_save_file", key, "");
			if (!TextUtils.isEmpty(dataStr)) {
				JSONObject jsonObject = new JSONObject(dataStr);
				Iterator<String> keyIt = jsonObject.keys();
				String keyName;
				while (keyIt.hasNext()) {
					keyName = keyIt.next();
					Logger.debug(LOG_TAG, "key=" + keyName + "," + jsonObject.getString(keyName));
					keyMap.put(keyName, jsonObject.getString(keyName));
				}
				keyMap.put("front_app_pack", pack);
				Logger.debug(LOG_TAG, "keyMap.size=" + keyMap.size());
			} else {
				keyMap.clear();
				keyMap = null;
			}
		} catch (Exception e) {
			keyMap = null;
			e.printStackTrace();
		}
	}

	/**
	 * Blocks the calling thread for 80 ms before posting; if the service is not running, nothing
	 * is sent.
	 */
	public static void postFrontApp(String pack) {
		try {
			Thread.sleep(80);
			if (messageHandler != null) {
				messageHandler.obtainMessage(MSG_FRONT_APP, pack).sendToTarget();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		messageHandler = handler;
		Logger.debug(LOG_TAG, "Create Ime");
		running = true;

	}

	@Override
	public View onCreateInputView() {
		return keyboardView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		messageHandler = null;
		if (keyMap != null) {
			keyMap.clear();
			keyMap = null;
		}
		inputConnection = null;
		Log.e("ime_debug", "Destory Ime");
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
	}

	EditorInfo editorInfo;

	/**
	 * 重新封装keycode，原来手柄上的keycode与前台游戏配置的keycode不一致，所以这里要做转换。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug(LOG_TAG, "down key:" + keyCode);

		if (handleKeyEvent(keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Logger.debug(LOG_TAG, "onKeyMultiple :" + keyCode);
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.debug(LOG_TAG, "up: " + keyCode);

		if (handleKeyEvent(keyCode, event)) {
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Empties the map but keeps the instance, unlike onDestroy, which also sets it to null.
	 */
	public static void clearKeyMap() {
		try {
			if (keyMap != null) {
				keyMap.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 when the name is absent, the value is not an integer, or the map is null (the
	 * exception is caught), and callers treat -1 as "not mapped".
	 */
	private int getKeyValue(String key) {
		try {
			if (keyMap.containsKey(key)) {
				return Integer.parseInt(keyMap.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static String getFrontAppPack() {
		if (keyMap != null && !keyMap.isEmpty()) {
			if (keyMap.containsKey("front_app_pack")) {
				return keyMap.get("front_app_pack");
			}
		}
		return null;
	}

	/**
	 * Returns false as soon as this package appears in the usage stats from the epoch until now,
	 * and true when the list is empty or lacks it; without usage access the list is empty.
	 */
	private boolean isSelfInBackground() {
		long time = System.currentTimeMillis();
		List<UsageStats> stats = ((UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE))
				.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time);
		if (stats != null && !stats.isEmpty()) {
			for (UsageStats stat : stats) {
				Logger.debug(LOG_TAG, " stats pack: " + stat.getPackageName());
				if (stat.getPackageName().equals(getPackageName())) {
					return false;
				}
			}
		}
		return true;

	}

	// 读取配置
	public void loadKeyMapFromFile(String filepath) {
		try {
			String str = "";
			if (TextUtils.isEmpty(filepath)) {
				return;
			}
			if (keyMap == null) {
				keyMap = new HashMap<>();
			} else {
				keyMap.clear();
			}

			FileInputStream fis = new FileInputStream(filepath);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String[] strArr;
			while ((str = br.readLine()) != null) {
				Logger.debug(LOG_TAG, "str=" + str);
				if (str.length() > 0 && (strArr = str.split(":")) != null && strArr.length == 2) {
					Logger.debug(LOG_TAG, "key:" + strArr[0] + "=" + strArr[1]);
					Integer.parseInt(strArr[1]);
					keyMap.put(strArr[0], strArr[1]);
				}
			}
			br.close();
			keyMap.put("front_app_pack", filepath);
		} catch (Exception e) {
			keyMap = null;
			e.printStackTrace();
		}
	}

	/**
	 * Returns the package of the top task from getRunningTasks(1), or null on an empty list or any
	 * exception.
	 */
	public String getForegroundPackage() {
		String foregroundPackage = null;
		try {
			if (activityManager == null) {
				activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			}
			List<ActivityManager.RunningTaskInfo> runningAppProcesses = activityManager.getRunningTasks(1);
			if (runningAppProcesses.size() > 0) {
				foregroundPackage = runningAppProcesses.get(0).topActivity.getPackageName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return foregroundPackage;
	}

	/**
	 * 获取正在运行的最上层的包名
	 */
	public String getTopPackage() {
		String packageName = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (isSelfInBackground()) {
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				UsageStatsManager usm = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
				long time = System.currentTimeMillis();
				List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 60 * 12, time);
				if (appList != null) {
					SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
					for (UsageStats usageStats : appList) {
						mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
					}
					if (!mySortedMap.isEmpty()) {
						packageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
						Log.e("TopPackage Name", packageName);
					}
				}
			}
		} else {
			ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);
			if (null != appTask && appTask.size() > 0) {
				packageName = appTask.get(0).topActivity.getPackageName();
			}
		}

		return packageName;
	}
}

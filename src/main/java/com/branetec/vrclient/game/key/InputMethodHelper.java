/*
 * Holds the static flags through which InputKeyInitActivity and MyAccessibilityService run the
 * automatic switch, and the checks both make. The game input method is matched by component:
 * isGameInputMethodEnabled tells whether it is in use, and isGameInputChecked tells whether it is
 * ticked. The flow needs both, since a method must be ticked before the picker offers it. Each
 * query catches its own errors and answers false.
 */
package com.branetec.vrclient.game.key;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * State shared between InputKeyInitActivity and MyAccessibilityService, and queries on the
 * system input method settings for the game input method (LgInputkb).
 */
public class InputMethodHelper {

	/**
	 * Label of the game input method as the system lists it. MyAccessibilityService looks for
	 * this text in the settings screen and in the picker.
	 */
	public static String currentInputMethodName;

	/**
	 * Counts automatic switch steps: 0 means input method settings open next, 1 the picker.
	 */
	public static int lastKeyCode = 0;

	/**
	 * True while MyAccessibilityService may switch to the game input method on its own.
	 */
	public static boolean gameInputActive = false;

	/**
	 * True while the user leaves the game input method for another one.
	 */
	public static boolean needSwitchOtherInputMethod = false;

	/**
	 * True once leaving the game input method was asked for while it was the current one.
	 */
	public static boolean gameInputEnabled = false;

	/**
	 * This app's package plus the LgInputkb class name is the component the system names in its
	 * input method ids.
	 */
	private static ComponentName gameInputComponent(Context context) {
		return new ComponentName(context.getPackageName(), LgInputkb.class.getName());
	}

	private static boolean isGameInputId(Context context, String id) {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		// Ids are stored as package/class; unflattenFromString also expands the short form with a
		// leading dot, and an id it cannot parse gives null, which never equals the component.
		ComponentName name = ComponentName.unflattenFromString(id);
		return gameInputComponent(context).equals(name);
	}

	/**
	 * True when the game input method is the one currently in use.
	 */
	public static boolean isGameInputMethodEnabled(Context context) {
		try {
			// DEFAULT_INPUT_METHOD holds the id of the method in use, not the ticked list.
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD);
			return isGameInputId(context, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True when the game input method is ticked in the system input method settings, so that it
	 * can be chosen in the picker.
	 */
	public static boolean isGameInputChecked(Context context) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The enabled list holds every ticked method, whether or not it is the one in use.
			List<InputMethodInfo> list = imm.getEnabledInputMethodList();
			if (list != null) {
				for (InputMethodInfo info : list) {
					if (isGameInputId(context, info.getId())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True when a service of this app with the given class name is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service; newer Android versions return only
			// the caller's own, which is all this method looks for.
			List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
			if (services != null) {
				for (ActivityManager.RunningServiceInfo info : services) {
					// Only the class name is compared, not the package.
					if (info.service != null && info.service.getClassName().equals(className)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens the system input method picker.
	 */
	public static void showInputMethodPicker(Context context) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showInputMethodPicker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

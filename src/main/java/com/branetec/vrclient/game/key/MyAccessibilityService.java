/*
 * Drives the switch by reacting to window changes rather than following a fixed script. Each event
 * re-reads whether the game input method is in use and whether it is ticked, then makes the one
 * click that moves things on a step. The events that follow each click carry the flow to its end.
 * Leaving ends by clearing needSwitchOtherInputMethod, while this class never clears
 * gameInputActive.
 */
package com.branetec.vrclient.game.key;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.branetec.vrclient.config.Logger;

import java.util.List;

/**
 * Does the clicks of the automatic input method switch for InputKeyInitActivity. It acts only
 * while InputMethodHelper.gameInputActive (switching to the game input method) or
 * needSwitchOtherInputMethod (leaving it) is set, and finds the game input method by its label
 * InputMethodHelper.currentInputMethodName.
 */
public class MyAccessibilityService extends AccessibilityService {

	private static final String LOG_TAG = MyAccessibilityService.class.getName();

	private static final String SETTINGS_PACKAGE = "com.android.settings";
	/** The input method picker is a system window. */
	private static final String PICKER_PACKAGE = "android";
	/** Positive button of the warning shown when a third-party input method is ticked. */
	private static final String DIALOG_OK_ID = "android:id/button1";

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		try {
			// Only window opens and content changes can bring a new screen or list to act on.
			int type = event.getEventType();
			if (type != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
					&& type != AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
				return;
			}
			if (!InputMethodHelper.gameInputActive && !InputMethodHelper.needSwitchOtherInputMethod) {
				return;
			}
			String name = InputMethodHelper.currentInputMethodName;
			if (TextUtils.isEmpty(name) || event.getPackageName() == null) {
				return;
			}
			String pack = event.getPackageName().toString();
			// Nodes are searched from the active window's root; with no window there is nothing to
			// click.
			AccessibilityNodeInfo root = getRootInActiveWindow();
			if (root == null) {
				return;
			}
			Context context = getApplicationContext();
			boolean inSettings = SETTINGS_PACKAGE.equals(pack);
			// Read once, before any click, so it reflects the state the click is meant to change.
			boolean checked = InputMethodHelper.isGameInputChecked(context);

			if (InputMethodHelper.needSwitchOtherInputMethod) {
				// Leaving: untick the game input method in settings; the system then falls back
				// to another one.
				if (!InputMethodHelper.isGameInputMethodEnabled(context) && !checked) {
					// Done: clearing the flag makes later events do nothing, and a settings screen
					// still open is closed.
					InputMethodHelper.needSwitchOtherInputMethod = false;
					if (inSettings) {
						performGlobalAction(GLOBAL_ACTION_BACK);
					}
				} else if (inSettings && checked) {
					Logger.debug(LOG_TAG, "untick game input");
					// Clicking the label toggles the tick off; the next event sees the new state.
					clickItemWithText(root, name);
				}
			} else if (!InputMethodHelper.isGameInputMethodEnabled(context)) {
				if (inSettings) {
					if (!checked) {
						// Tick it, then accept the system warning about third-party input methods.
						if (!clickViewWithId(root, DIALOG_OK_ID)) {
							// Reached only when no OK button was on screen, so a warning that has
							// appeared gets its OK before anything else.
							Logger.debug(LOG_TAG, "tick game input");
							clickItemWithText(root, name);
						}
					} else {
						// Ticked: back to InputKeyInitActivity, whose next step shows the picker.
						performGlobalAction(GLOBAL_ACTION_BACK);
					}
				} else if (PICKER_PACKAGE.equals(pack) && checked) {
					Logger.debug(LOG_TAG, "choose game input");
					// The picker lists only ticked methods, hence the checked test; choosing it
					// makes the method current, which ends this branch.
					clickItemWithText(root, name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clicks the nearest clickable node holding the text, or one of its clickable parents.
	 */
	private boolean clickItemWithText(AccessibilityNodeInfo root, String text) {
		// The text search matches nodes whose text contains the label, ignoring case, so a longer
		// label holding it matches too.
		List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
		if (nodes == null) {
			return false;
		}
		for (AccessibilityNodeInfo node : nodes) {
			AccessibilityNodeInfo target = node;
			// Climbs from the text node to its first clickable ancestor, such as the list row
			// holding it.
			while (target != null && !target.isClickable()) {
				target = target.getParent();
			}
			if (target != null && target.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
				return true;
			}
		}
		return false;
	}

	private boolean clickViewWithId(AccessibilityNodeInfo root, String viewId) {
		// Ids are given in full package:id/name form, as DIALOG_OK_ID is, and only a node that is
		// clickable itself is tried, with no climb to its parents.
		List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(viewId);
		if (nodes == null) {
			return false;
		}
		for (AccessibilityNodeInfo node : nodes) {
			if (node.isClickable() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onInterrupt() {
	}
}

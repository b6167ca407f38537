/*
 * Static helpers over two private SharedPreferences files: one holds pending upload task JSON
 * keyed by file sign, the other holds boolean flags. Every write uses commit, so the change is
 * written to disk before the method returns. Tasks are saved as they arrive, read back together
 * with getAllNoDealTasks and removed one by one by sign once handled.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Preferences of the upload side: the upload tasks the server gave and not yet dealt with (one
 * JSON object per file sign) and a few flags.
 */
public class UploadTaskPrefs {

	private static final String TASKS_NAME = "upload_no_deal_tasks";
	private static final String FLAGS_NAME = "upload_task_flags";
	private static final String KEY_TASK_WINDOW = "task_window";
	private static final String KEY_FILE_INFO_OK = "file_info_ok";
	private static final String KEY_DOWN_SHARE_FILE_TIP = "down_share_file_tip";

	private static SharedPreferences tasks(Context context) {
		return context.getSharedPreferences(TASKS_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences flags(Context context) {
		return context.getSharedPreferences(FLAGS_NAME, Context.MODE_PRIVATE);
	}

	/** Stores a task's JSON under its file sign, replacing an earlier one with the same sign. */
	public static void saveNoDealTask(Context context, String sign, String taskJson) {
		tasks(context).edit().putString(sign, taskJson).commit();
	}

	/** Drops the task of that file sign once it is done with. */
	public static void removeNoDealTask(Context context, String sign) {
		tasks(context).edit().remove(sign).commit();
	}

	public static boolean hasNoDealTask(Context context) {
		// Counts entries of any type, so this can be true while getAllNoDealTasks returns an empty
		// list if a non-string value is stored in the file.
		return !tasks(context).getAll().isEmpty();
	}

	public static List<String> getAllNoDealTasks(Context context) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : tasks(context).getAll().entrySet()) {
			// Only string values are returned; entries of any other type are skipped.
			if (entry.getValue() instanceof String) {
				list.add((String) entry.getValue());
			}
		}
		return list;
	}

	public static void clearNoDealTasks(Context context) {
		// Removes every pending task at once and leaves the flags file untouched.
		tasks(context).edit().clear().commit();
	}

	/** Whether the task confirmation window is showing. */
	public static void setTaskWindow(Context context, boolean showing) {
		flags(context).edit().putBoolean(KEY_TASK_WINDOW, showing).commit();
	}

	public static boolean isFileInfoOk(Context context) {
		// Defaults to true when the flag has never been written.
		return flags(context).getBoolean(KEY_FILE_INFO_OK, true);
	}

	/** Whether the tip is still due before downloading a shared file; true until cleared. */
	public static boolean isDownShareFileTip(Context context) {
		return flags(context).getBoolean(KEY_DOWN_SHARE_FILE_TIP, true);
	}

	public static void clearDownShareFileTip(Context context) {
		flags(context).edit().putBoolean(KEY_DOWN_SHARE_FILE_TIP, false).commit();
	}
}

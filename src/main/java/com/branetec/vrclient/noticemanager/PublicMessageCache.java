/*
 * Keeps notice state on the device through PreferenceUtil. Three named preference files hold seen
 * public notice IDs, unseen public notice IDs and seen private message IDs. In each file an ID is
 * stored as both key and value, so "seen" or "unseen" means the key is present. One "newest
 * notice" record (ID, title, start time, end time, content, plus a separate interval time) is
 * written through the PreferenceUtil calls that take no file name. All members are static and the
 * class keeps no state of its own, so every call reads or writes storage directly.
 */
package com.branetec.vrclient.noticemanager;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PublicMessageCache {
	public static final String TAG = "g";
	/**
	 * Each of these three files maps a message ID to itself; only the keys are read back.
	 */
	private static final String PUBLIC_MESSAGE_FILE = "local_public_message_file";// 公共消息-已看消息ID
	private static final String NO_SAW_PUBLIC_MESSAGE_FILE = "local_no_saw_public_message_file";// 公共消息-未看消息ID
	private static final String PRIVATE_MESSAGE_FILE = "local_private_message_file";// 私信-已看消息ID
	/**
	 * The KEY_NEWEST_ keys are written together by saveNewestMessage and read back one at a time
	 * by the getNewest getters; the interval time is saved on its own.
	 */
	public static final String KEY_NEWEST_ID = "public_message_newest_id";// 最新公共消息
	public static final String KEY_NEWEST_TITLE = "public_message_newest_title";
	public static final String KEY_NEWEST_TIME = "public_message_newest_time";
	public static final String KEY_NEWEST_END_TIME = "public_message_newest_endtime";
	public static final String KEY_NEWEST_CONTENT = "public_message_newest_content";
	public static final String KEY_NEWEST_INTERVAL_TIME = "public_message_newest_intervaltime";

	/**
	 * 获取已看过的公告的Id列表
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<String> getAllSawPublicMessageId(Context ctx) {
		try {
			Logger.debug(TAG, "getAllSawPublicMessageId");
			// The stored values are ignored and only non-empty keys are collected. For example, a
			// file holding "12"->"12" and "15"->"15" gives a list of "12" and "15", in the map's
			// iteration order.
			Map<String, ?> map = PreferenceUtil.getAllPreferences(ctx, PUBLIC_MESSAGE_FILE);
			List<String> list = new ArrayList<String>();
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				if (!TextUtils.isEmpty(key)) {
					list.add(key);
				}
			}
			Logger.debug(TAG, "getAllSawPublicMessageId list.size=" + list.size());
			return list;
		} catch (Exception e) {
			// Any exception ends with a null return rather than an empty list, so callers must
			// check for null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存信息中最新公告的Id
	 * 
	 * @param ctx
	 * @param msgId
	 */
	private static void saveNewestId(Context ctx, int msgId) {
		Logger.debug(TAG, "saveNewestPublicMessageId msgId=" + msgId);
		// Stored as an int; getNewestId returns 0 when nothing has been saved.
		PreferenceUtil.putInt2(ctx, KEY_NEWEST_ID, msgId);
	}

	/**
	 * 保存信息中最新轮播时间
	 * 
	 * @param ctx
	 * @param intervalTime
	 */
	public static void saveNewestIntervalTime(Context ctx, long intervalTime) {
		PreferenceUtil.putLong2(ctx, KEY_NEWEST_INTERVAL_TIME, intervalTime);
	}

	/**
	 * 保存信息中最新公告的内容
	 * 
	 * @param ctx
	 * @param msgInfo
	 */
	public static void saveNewestMessage(Context ctx, NoticeInfo msgInfo) {
		// The five fields are separate writes in this order, so an exception part way leaves the
		// earlier fields updated and the later ones unchanged. The interval time is not written
		// here.
		saveNewestId(ctx, msgInfo.msgId);
		saveNewestTitle(ctx, msgInfo.title);
		saveNewestTime(ctx, msgInfo.startTime);
		saveNewestContent(ctx, msgInfo.content);
		saveNewestEndTime(ctx, msgInfo.endTime);
	}

	/**
	 * 保存已看过的公告的Id
	 * 
	 * @param ctx
	 * @param uId
	 */
	public static void saveSawPublicMessageId(Context ctx, String uId) {
		// Writing the ID as both key and value lets hasSawPublicMessageId test membership by key;
		// saving the same ID twice just overwrites one entry.
		PreferenceUtil.putValue(ctx, PUBLIC_MESSAGE_FILE, uId, uId);
	}

	/**
	 * 清空已看过的公告的Id
	 * 
	 * @param ctx
	 */
	public static void clearSawPublicMessageId(Context ctx) {
		// Removes every seen public ID at once, so afterwards hasSawPublicMessageId returns false
		// for all IDs.
		PreferenceUtil.clearPreferences(ctx, PUBLIC_MESSAGE_FILE);
	}

	/**
	 * 保存信息中最新公告的时间
	 * 
	 * @param ctx
	 * @param time
	 */
	private static void saveNewestTime(Context ctx, long time) {
		PreferenceUtil.putLong2(ctx, KEY_NEWEST_TIME, time);
	}

	/**
	 * 保存已看过的私信的Id
	 * 
	 * @param ctx
	 * @param uId
	 */
	public static void saveSawPrivateMessageId(Context ctx, String uId) {
		PreferenceUtil.putValue(ctx, PRIVATE_MESSAGE_FILE, uId, uId);
	}

	/**
	 * 获取已看过的私信的Id列表
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<String> getAllSawPrivateMessageId(Context ctx) {
		try {
			Logger.debug(TAG, "getAllSawPrivateMessageId");
			Map<String, ?> map = PreferenceUtil.getAllPreferences(ctx, PRIVATE_MESSAGE_FILE);
			List<String> list = new ArrayList<String>();
			Iterator iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				if (!TextUtils.isEmpty(key)) {
					list.add(key);
				}
			}
			Logger.debug(TAG, "getAllSawPrivateMessageId list.size=" + list.size());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存信息中最新公告的结束时间
	 * 
	 * @param ctx
	 * @param endTime
	 */
	private static void saveNewestEndTime(Context ctx, long endTime) {
		PreferenceUtil.putLong2(ctx, KEY_NEWEST_END_TIME, endTime);
	}

	/**
	 * 判断是否已看过公告
	 * 
	 * @param ctx
	 * @param uId
	 * @return
	 */
	public static boolean hasSawPublicMessageId(Context ctx, String uId) {
		// A null or empty ID returns false before storage is touched.
		if (TextUtils.isEmpty(uId))
			return false;
		return PreferenceUtil.containsInPreferences(ctx, PUBLIC_MESSAGE_FILE, uId);
	}

	/**
	 * 判断是否存在未看过的公告
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean hasNoSawPublicMessage(Context ctx) {
		try {
			Logger.debug(TAG, "hasNoSawPublicMessage");
			Map map = PreferenceUtil.getAllPreferences(ctx, NO_SAW_PUBLIC_MESSAGE_FILE);
			// True as soon as the unseen file holds any entry; a null map, an empty map or an
			// exception all give false.
			if (map != null && map.size() > 0) {
				Logger.debug(TAG, "hasNoSawPublicMessage map.size=" + map.size());
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断是否已看过的私信
	 * 
	 * @param ctx
	 * @param uId
	 * @return
	 */
	public static boolean hasSawPrivateMessageId(Context ctx, String uId) {
		if (TextUtils.isEmpty(uId))
			return false;
		return PreferenceUtil.containsInPreferences(ctx, PRIVATE_MESSAGE_FILE, uId);
	}

	/**
	 * 清空未看的公告Id
	 * 
	 * @param ctx
	 */
	public static void clearNoSawPublicMessage(Context ctx) {
		PreferenceUtil.clearPreferences(ctx, NO_SAW_PUBLIC_MESSAGE_FILE);
	}

	/**
	 * 将未看的公告Id保存
	 * 
	 * @param ctx
	 * @param uId
	 */
	public static void saveNoSawPublicMessageId(Context ctx, String uId) {
		// Same key-equals-value layout as the seen files, which is what hasNoSawPublicMessage
		// counts.
		PreferenceUtil.putValue(ctx, NO_SAW_PUBLIC_MESSAGE_FILE, uId, uId);
	}

	/**
	 * 获取信息中最新公告的Id
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getNewestId(Context ctx) {
		return PreferenceUtil.getInt2(ctx, KEY_NEWEST_ID, 0);
	}

	/**
	 * 将公告Id从未看列表中移除
	 * 
	 * @param ctx
	 * @param uId
	 * @return
	 */
	public static boolean hasNoSawPublicMessageId(Context ctx, String uId) {
		// Removes uId from the unseen file rather than testing for it; the boolean is whatever
		// removeFromPreferences reports.
		return PreferenceUtil.removeFromPreferences(ctx, NO_SAW_PUBLIC_MESSAGE_FILE, uId);
	}

	public static String getNewestTitle(Context ctx) {
		// Null when no title has been saved.
		return PreferenceUtil.getString2(ctx, KEY_NEWEST_TITLE, null);
	}

	/**
	 * 保存信息中最新公告的标题
	 * 
	 * @param ctx
	 * @param title
	 */
	private static void saveNewestTitle(Context ctx, String title) {
		PreferenceUtil.putString2(ctx, KEY_NEWEST_TITLE, title);
	}

	/**
	 * 获取信息中最新公告的更新时间
	 * 
	 * @param ctx
	 * @return
	 */
	public static long getNewestTime(Context ctx) {
		// 0 when no start time has been saved; the interval and end time getters below also
		// default to 0.
		return PreferenceUtil.getLong2(ctx, KEY_NEWEST_TIME, 0L);
	}

	/**
	 * 保存信息中最新公告的内容
	 * 
	 * @param ctx
	 * @param content
	 */
	private static void saveNewestContent(Context ctx, String content) {
		PreferenceUtil.putString2(ctx, KEY_NEWEST_CONTENT, content);
	}

	public static String getNewestContent(Context ctx) {
		return PreferenceUtil.getString2(ctx, KEY_NEWEST_CONTENT, null);
	}

	/**
	 * 获取信息中最新轮播时间
	 * 
	 * @param ctx
	 * @return
	 */
	public static long getNewestIntervalTime(Context ctx) {
		return PreferenceUtil.getLong2(ctx, KEY_NEWEST_INTERVAL_TIME, 0L);
	}

	/**
	 * 获取信息中最新公告的结束时间
	 * 
	 * @param ctx
	 * @return
	 */
	public static long getNewestEndTime(Context ctx) {
		return PreferenceUtil.getLong2(ctx, KEY_NEWEST_END_TIME, 0L);
	}

}

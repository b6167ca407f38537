/*
 * Holds one user's fields and, through static methods, reads and writes the saved nickname, phone,
 * password and remember flag in the private SharedPreferences file named by PREFS_NAME. Each
 * setter writes one key and commits synchronously, so a getter called right after sees the new
 * value. The static vip and sync fields are process-wide session state, and clearSession resets
 * them together with the current user and the login flag in AppConfig.
 */
package com.branetec.vrclient.radar.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.branetec.vrclient.radar.profile.AppConfig;

public class UserPrefs{

	public String userId,nick,token,avatar,password,phone;
	// TV token, set once a TV is bound
	public String ttoken;
	//优惠卷数目
	public int couponCount;
	/**
	 * Static, so shared by every instance: LoginThread sets vipFlag and vipTime from the "vip"
	 * block of the login reply, and clearSession zeroes them.
	 */
	public static int vipFlag;
	public static long vipTime;
	public static long lastSyncTime;
	public static String lastAccount;
	public static final String PREFS_NAME="vrclient_nick";
	public static final String KEY_NICK="unick";
	public static final String  KEY_PHONE= "phone";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_REMEMBER = "isremember";
	private static final String DATA_DIR = "/data/data/";
	
	
	/**
	 * Returns an empty string when the key was never written; getString would return the same
	 * default, so the contains check only makes that case explicit.
	 */
	public static String getPhone(Context ctx) {
		String str = "";
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        if (preferences.contains(KEY_PHONE)) {
            str = preferences.getString(KEY_PHONE,"");
        }
        return str;
    }
	/**
	 * Clears memory state only; the saved nick, phone, password and remember flag stay in the
	 * preferences file.
	 */
	public static void clearSession() {
        AppConfig.currentUser = null;
        vipFlag = 0;
        vipTime = 0L;
        lastSyncTime = 0L;
        AppConfig.loggedIn = false;
    }
	
	public static void setPhone(Context ctx, String str) {
		SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PHONE,str);
        // commit writes to disk synchronously on the calling thread, unlike apply.
        editor.commit();
    }
	
	public static void setRemember(Context ctx, boolean isremember) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_REMEMBER,isremember);
        editor.commit();
    }
	
	public static String getPassword(Context ctx) {
		String str = "";
		SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (preferences.contains(KEY_PASSWORD))
			str = preferences.getString(KEY_PASSWORD, "");
		return str;
	}
	
	public static void setPassword(Context ctx, String password) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_PASSWORD,password);
        editor.commit();
    }
	
	/**
	 * The caller supplies the value returned when the flag was never saved.
	 */
	public static boolean isRemember(Context ctx, boolean defaultvalue) {
        return ctx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE).getBoolean(KEY_REMEMBER,defaultvalue);
    }
	
	public static String getNick(Context ctx) {
		String str = "";
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        if (preferences.contains(KEY_NICK)) {
            str = preferences.getString(KEY_NICK,"");
        }
        return str;
    }
	
	public static void setNick(Context ctx, String str) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_NICK,str);
        editor.commit();
    }
}

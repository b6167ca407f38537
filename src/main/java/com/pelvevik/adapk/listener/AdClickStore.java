/*
 * Keeps at most one stored ad-click record per package name in the preference file named by
 * FILE_NAME. Each record is a JSON string holding the ad's name and id, and the package name is
 * the key. parseFromJson and toJsonString convert between ScoreAdInfo and that JSON. The public
 * methods read, write, delete, list, clear and test entries through PreferenceUtil. Because the
 * package name is not inside the JSON, callers pass the preference key back in when parsing.
 * Failures are logged and reported as null or false rather than thrown.
 */
package com.pelvevik.adapk.listener;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.model.ScoreAdInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdClickStore {

    private static final String TAG = "com.pelvevik.adapk.listener.d";
    private static final String FILE_NAME = "score_ad_click_file";
    private static final String KEY_AD_NAME = "ad_name";
    private static final String KEY_AD_ID = "ad_id";

    /**
     * A null object gives null, and so does a missing key: getString throws and the catch turns
     * that into null. packageName is copied as given, even when it is null.
     */
    public static ScoreAdInfo parseFromJson(JSONObject json , String packageName){
        try{
            if(json != null){
                ScoreAdInfo scoreAdInfo = new ScoreAdInfo();
                scoreAdInfo.packageName = packageName;
                scoreAdInfo.name = json.getString(KEY_AD_NAME);
                scoreAdInfo.id = json.getString(KEY_AD_ID);
                return scoreAdInfo;
            }
            return null;
        }catch (Exception e){
            Logger.debug(TAG, "praseJsonToInfo exception");
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Writes only name and id, because packageName becomes the preference key at save time. A null
     * input gives null.
     */
    private static String toJsonString(ScoreAdInfo scoreAdInfo){
        try{
            if(scoreAdInfo != null){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_AD_NAME, scoreAdInfo.name);
                jsonObject.put(KEY_AD_ID, scoreAdInfo.id);
                return jsonObject.toString();
            }
            return null;
        }catch (Exception e){
            Logger.debug(TAG, "praseToJsonString exception");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each value is cast to String, so a non-string entry makes the whole call return null instead
     * of a partial list. Empty values are skipped, and entries missing a key are dropped by
     * parseFromJson. For example, key "p" with value {"ad_name":"A","ad_id":"7"} yields
     * packageName "p", name "A" and id "7".
     */
    public static List<ScoreAdInfo> getAllRecords(Context context){
        try{
            Logger.debug(TAG, "getAllRecord");
            Map<String, ?> map = PreferenceUtil.getAllPreferences(context, FILE_NAME);
            List<ScoreAdInfo> scoreAdList = new ArrayList<ScoreAdInfo>();
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String)entry.getKey();
                String value = (String)entry.getValue();
                if(!TextUtils.isEmpty(value)){
                    JSONObject jsonObject = new JSONObject(value);
                    ScoreAdInfo scoreAdInfo = parseFromJson(jsonObject,key);
                    if(scoreAdInfo != null){
                        scoreAdList.add(scoreAdInfo);
                    }
                }
            }
            Logger.debug(TAG, "praseJsonToInfo list.size=" + scoreAdList.size());
            return scoreAdList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saving under a package name that is already stored replaces the earlier record. The method
     * returns false for null input or when serialising gives empty content.
     */
    public static boolean saveRecord(Context context,ScoreAdInfo scoreAdInfo){
        try{
            Logger.debug(TAG, "saveClickScoreAd");
            if(scoreAdInfo != null){
                Logger.debug(TAG, "saveClickScoreAd 1111");
                String content = toJsonString(scoreAdInfo);
                if(TextUtils.isEmpty(content)){
                    Logger.debug(TAG, "saveClickScoreAd: content is null");
                    return false;
                }
                PreferenceUtil.putValue(context, FILE_NAME, scoreAdInfo.packageName, content);
                return true;
            }
            Logger.debug(TAG, "saveClickScoreAd is null");
        }catch (Exception e){
            Logger.debug(TAG, "saveClickScoreAd exception");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns whatever PreferenceUtil reports for the removal. ScoreRequestThread calls this only
     * after the server accepts a score.
     */
    public static boolean deleteRecord(Context context,String packageName){
        Logger.debug(TAG, "deleteHistoryByKey pack="+packageName);
        boolean re = PreferenceUtil.removeFromPreferences(context, FILE_NAME, packageName);
        return re;
    }

    /**
     * A null or empty package name gives null, and so does a missing or empty stored value. Only
     * JSONException is caught here.
     */
    public static ScoreAdInfo getRecord(Context context,String packageName){
        try{
            if(TextUtils.isEmpty(packageName)){
                return null;
            }
            String content = (String)PreferenceUtil.getValue(context,FILE_NAME,packageName,"");
            if(!TextUtils.isEmpty(content)){
                JSONObject jsonObject = new JSONObject(content);
                ScoreAdInfo scoreAdInfo = parseFromJson(jsonObject,packageName);
                return scoreAdInfo;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    public static void clearRecords(Context context){
        PreferenceUtil.clearPreferences(context, FILE_NAME);
    }

    /**
     * Checks whether the key exists without parsing the stored JSON.
     */
    public static boolean containsRecord(Context context,String packageName){
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        boolean res = PreferenceUtil.containsInPreferences(context, FILE_NAME, packageName);
        return res;
    }
}

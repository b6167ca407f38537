/*
 * Starts a follow, unfollow or update request for a series. followSeries launches a
 * SeriesFollowThread, which builds the request body with buildParams and reports progress through
 * the notify helpers. Each helper skips a null callback, and all callbacks run on that worker
 * thread, not the UI thread.
 */
package com.branetec.vrclient.config;

import android.content.Context;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.branetec.vrclient.model.NetVideoInfo;

/**
 * 追剧接口相关
 */

public class SeriesFollowApi {

    static final String TAG = "bv";

    public interface SeriesFollowCallback{

        void onStart(boolean isUpdate);

        void onFinish(boolean isUpdate,boolean cancelFromStatus);

        void onError(boolean isUpdate,boolean cancelFromStatus,String errorMsg);
    }

    /**
     * @param isUpdate 是否更新已经关注的
     * @param cancelFromStatus 关注状态取消
     */
    public static void followSeries( Context context, boolean isUpdate, boolean cancelFromStatus,NetVideoInfo item,SeriesFollowCallback callback  ) {
        // cancelFromStatus is passed in the thread's isDelete position, so it selects the "zdel"
        // action and skips the name.
        SeriesFollowThread thread = new SeriesFollowThread(  callback,  isUpdate,   item,   cancelFromStatus,context);
        thread.start();
    }

    /**
     * Builds a one-element JSON array such as [{"sid":..,"cur_num":..,"name":..}], with name
     * URL-encoded as UTF-8 and left out when cancelling. Because paramData is assigned only at the
     * end, any exception returns "".
     */
    static String buildParams(NetVideoInfo item, boolean cancelFromStatus){
        String paramData ="";
        try{
            JSONArray paramArr = new JSONArray(); //数据请求

            JSONObject p1 = new JSONObject();

            p1.put("sid", item.id);
            p1.put("cur_num", item.maxLevel);

            if (!cancelFromStatus) {
                p1.put("name", URLEncoder.encode(item.name, "utf-8"));
            }

            Logger.debug(TAG,"getZhuiJuParams total_level=" + item.maxLevel);

            paramArr.put(p1);

            paramData = paramArr.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return paramData;
    }


    static void notifyStarted( SeriesFollowCallback callback,boolean isUpdate){
        if(callback!=null){
            callback.onStart(isUpdate);
        }
    }


    static void notifyFinished(SeriesFollowCallback callback, boolean isUpdate, boolean cancelFromStatus){
        if(callback!=null){
            callback.onFinish(isUpdate,cancelFromStatus);
        }
    }

    static void notifyFailed(SeriesFollowCallback callback,boolean isUpdate, boolean cancelFromStatus,String errorMsg){
        if(callback!=null){
            callback.onError(isUpdate,cancelFromStatus,errorMsg);
        }
    }
}

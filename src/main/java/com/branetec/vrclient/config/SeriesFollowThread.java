/*
 * Performs one series-follow request on its own thread. It reports the start, signs a query of
 * token, action, partner, platform and timestamp, then POSTs the JSON from buildParams to the
 * collect URL. It parses the response code, and on success updates VideoCollectionStore for adds
 * and deletes. Every outcome ends in exactly one notifyFinished or notifyFailed call.
 */
package com.branetec.vrclient.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.radar.profile.ResultCodes;

final class SeriesFollowThread extends Thread {
    final SeriesFollowApi.SeriesFollowCallback callback;
    final boolean isUpdate;
    final NetVideoInfo videoInfo;
    final boolean isDelete;
    final Context context;

        SeriesFollowThread(SeriesFollowApi.SeriesFollowCallback callback, boolean isUpdate, NetVideoInfo videoInfo, boolean isDelete, Context context) {
            this.callback = callback;
            this.isUpdate = isUpdate;
            this.videoInfo = videoInfo;
            this.isDelete = isDelete;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // onStart runs before any network work and on this worker thread.
                SeriesFollowApi.notifyStarted(callback,isUpdate);

                String msTime = System.currentTimeMillis() + "";
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", com.branetec.vrclient.radar.profile.AppConfig.getToken());

                String paramData = SeriesFollowApi.buildParams(videoInfo,isDelete);

                Logger.debug(SeriesFollowApi.TAG, "追剧 paramData=" + paramData);
                // isUpdate takes precedence over isDelete; e.g. isUpdate=false and isDelete=true
                // gives "zdel".
                String act = isUpdate ? "update" : (isDelete?"zdel":"add");
                params.put("act", act);
                params.put("spid", AppConfig.partnerId);
                params.put("plat", AppConfig.platform);
                params.put("_ts", msTime);

                String query = NetUtils.buildQuery(params, null);
                // The signature covers only the query map, with "#" as separator; the JSON body
                // sent by httpPost is not part of it.
                String sign = NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
                String requestUrl = com.branetec.vrclient.radar.profile.AppConfig.collectUrl + query + "&_sign=" + sign;
                Logger.debug(SeriesFollowApi.TAG, "追剧 url:" + requestUrl);

                String dataStr = NetUtils.readResponse(NetUtils.httpPost(requestUrl, paramData));

                Logger.debug(SeriesFollowApi.TAG, "追剧  dataStr: " + dataStr);

                if (dataStr != null) {
                    JSONObject obj = new JSONObject(dataStr);
                    String code = NetUtils.getString("code", obj);
                    if ("200".equals(code)) {
                        // The local store changes only for add and delete; an update leaves it as
                        // is.
                        if(!isUpdate){
                            if(isDelete){
                                VideoCollectionStore.removeBrief(context,videoInfo.id);
                            }else{
                                VideoCollectionStore.saveBrief(context,videoInfo.id);
                            }
                        }
                        SeriesFollowApi.notifyFinished(callback,isUpdate,isDelete);
                    } else if (code.equals(ResultCodes.CODE_3033)) {
                        SeriesFollowApi.notifyFailed( callback,isUpdate,true,null);
                    } else {
                        SeriesFollowApi.notifyFailed( callback,isUpdate,false,NetUtils.getString("msg", obj));
                    }
                } else {
                    SeriesFollowApi. notifyFailed(callback,isUpdate,false,null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Network or JSON errors end in a plain failure with no message, so the caller
                // always gets a final callback.
                SeriesFollowApi.notifyFailed( callback,isUpdate,false,null);
            }
        }
    }

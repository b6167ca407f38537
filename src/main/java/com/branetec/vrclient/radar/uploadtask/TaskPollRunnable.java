/*
 * A background loop that asks the server for pending upload work and hands it to the upload
 * manager. After a 30-second start-up pause it runs one pass per interval while the manager stays
 * started and unpaused: Wi-Fi, network, login and local-task checks come first, then a signed GET.
 * The first item of a successful reply is stored in UploadTaskPrefs under its sign, and the
 * manager may show the confirm dialog. The wait grows while the server reports no work and drops
 * back to the base value otherwise.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskPollRunnable implements Runnable {

    /**
     * Shared with the manager: every pass reads its flags, context, service and interval settings.
     */
    final UploadTaskManager manager;

    TaskPollRunnable(UploadTaskManager uploadTaskManager) {
        this.manager = uploadTaskManager;
    }

    /**
     * Clearing pollPaused first lets the manager's startPollThread and isActive treat this thread
     * as running once it has begun.
     */
    @Override
    public void run() {
		/* 状态复位 */
        manager.pollPaused = false;
        /* 开机休眠 */
        try {
            // The first request goes out no sooner than 30 seconds after the thread starts; an
            // interrupt only ends this pause early.
            Thread.sleep(30 * 1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // updateInterval is local, so back-off starts at baseIntervalMs for every new thread and
        // is lost when the thread ends.
        int updateInterval = manager.baseIntervalMs;
        /* 启动轮询循环 */
        while (manager.started && !manager.pollPaused) {
            // The loop condition is tested only at the top of a pass, so clearing started stops
            // polling at the next wake-up, not at once.
            try {
				/* 只要有未上传的，就不请求了，本地启动循环上传 */
                Logger.debug(UploadTaskManager.TAG, "GetUpLoadTaskThread 上传服务管理   当前有没有任务： " + UploadTaskPrefs.hasNoDealTask(manager.context));
                // Every failed gate (no Wi-Fi, no network, no user, a local task present) skips
                // the request and resets the wait to the base interval.
                if (NetUtils.isWifiConnected(manager.context)) {
                    if (NetUtils.isNetworkAvailable(manager.context)) {
                        if (AppConfig.currentUser != null) {
                            if (AppConfig.currentUser != null && UploadTaskPrefs.hasNoDealTask(manager.context)) {
                                Logger.debug(UploadTaskManager.TAG, "GetUpLoadTaskThread 正在处理任务，休眠");
                                updateInterval = manager.baseIntervalMs;
                            } else if (AppConfig.currentUser != null && !UploadTaskPrefs.hasNoDealTask(manager.context)) {
                                // The request is also skipped unless NetUtils.hasCache finds an
                                // entry under OWN_SHARE_PREFIX followed by the current user id.
                                boolean defaultShare = NetUtils.hasCache(manager.context, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
                                if(!defaultShare) {
                                    Logger.debug(UploadTaskManager.TAG, "GetUpLoadTaskThread 没有人为分享且没有默认共享，那么休眠5分钟");
                                    updateInterval = manager.baseIntervalMs;
                                } else {
                                    Map<String, String> paramMap = new HashMap<String, String>();
                                    // _ts and token go both into the query string and into the
                                    // signature.
                                    paramMap.put("_ts", "" + System.currentTimeMillis());
                                    if (AppConfig.currentUser != null) {
                                        paramMap.put("token", "" + AppConfig.currentUser.token);
                                    }
                                    String signKey = AppConfig.signKey;
                                    StringBuilder url = new StringBuilder();
                                    url.append(AppConfig.myUploadTaskUrl).append(NetUtils.buildQuery(paramMap, null));
                                    // The signature covers the same map with AppConfig.signKey and
                                    // the '#' argument and is appended after the query as _sign,
                                    // so _sign itself is not signed.
                                    String sign = NetUtils.buildSign(paramMap, signKey, "#");
                                    url.append("&_sign=").append(sign);
                                    /* 不记录带令牌的完整地址 */
                                    Logger.debug(UploadTaskManager.TAG, "get_my_upload_task url=" + AppConfig.myUploadTaskUrl);
                                    // TextUtils.isEmpty treats a null or empty body as no data,
                                    // resetting the wait to the base interval.
                                    String dataStr = NetUtils.readResponse(NetUtils.httpGet(url.toString()));
                                    Logger.debug(UploadTaskManager.TAG, "get_my_upload_task data=" + dataStr);
                                    if (!TextUtils.isEmpty(dataStr)) {

                                        JSONObject resultObj = new JSONObject(dataStr);
                                        // getString throws when code is missing; that and any
                                        // other JSON failure jump to the outer catch, leaving
                                        // updateInterval as the previous pass set it.
                                        String retCode = resultObj.getString("code");
                                        if ("200".equals(retCode)) {
                                            // ret is read as text only to test that it is
                                            // non-empty, then read again as an array; a null or
                                            // empty array takes the back-off branch.
                                            String retDatas = JsonUtils.optString("ret", resultObj, "");
                                            if (!TextUtils.isEmpty(retDatas)) {
                                                JSONArray contactsArray = JsonUtils.optJSONArray("ret", resultObj);
                                                if (contactsArray != null && contactsArray.length() > 0) {

                                                    // Only element 0 is parsed and saved even when the
                                                    // array holds more; a non-object element throws
                                                    // ClassCastException, caught below.
                                                    JSONObject uploadObj = (JSONObject) contactsArray.opt(0);

                                                    FileItem fileInfo = new FileItem();
                                                    fileInfo.name = NetUtils.decodeText(JsonUtils.optString("fname", uploadObj, ""));
                                                    fileInfo.fileType = JsonUtils.optString("type", uploadObj, "");
                                                    fileInfo.sign = JsonUtils.optString("sign", uploadObj, "");
                                                    fileInfo.size = JsonUtils.optLong("fsize", uploadObj, 0L);
                                                    fileInfo.path = NetUtils.decodeText(JsonUtils.optString("path", uploadObj, ""));
                                                    fileInfo.uploadSlice = JsonUtils.optInt("uslice", uploadObj, 0);
                                                    fileInfo.maxBlocks = JsonUtils.optInt("max_blocks", uploadObj, 0);

                                                    Logger.debug(UploadTaskManager.TAG, "fileinfo.name: " + fileInfo.name);
                                                    Logger.debug(UploadTaskManager.TAG, "fileinfo.path: " + fileInfo.path);
                                                    // Saving comes before the upload-enabled check, so
                                                    // the item is kept even when no dialog is shown.
                                                    UploadTaskPrefs.saveNoDealTask(manager.context, fileInfo.sign, uploadObj.toString());

                                                    // The dialog launches only with a context, a service
                                                    // and uploads enabled; the count passed is the whole
                                                    // array length, not the one saved item.
                                                    if (manager.context != null && manager.service != null && manager.service.isUploadEnabled()) {
                                                        manager.rescanTasks(contactsArray.length());
                                                    } else if (manager.service != null && !manager.service.isUploadEnabled()) {
                                                        Logger.debug(UploadTaskManager.TAG, "当前处于不显示上传任务界面");
                                                    }
                                                    updateInterval = manager.baseIntervalMs;
                                                    Logger.debug(UploadTaskManager.TAG, "有上传任务休眠");
                                                } else {
                                                    // Each reply with an empty task list adds
                                                    // intervalStepMs: 180000 becomes 190000, 200000 and
                                                    // so on, capped at maxIntervalMs after 12 empty
                                                    // replies (180000 + 12 × 10000 = 300000).
                                                    updateInterval += manager.intervalStepMs;
                                                    if (updateInterval >= manager.maxIntervalMs) {
                                                        updateInterval = manager.maxIntervalMs;
                                                    }
                                                    Logger.debug(UploadTaskManager.TAG, "得到结果但是没有上传任务休眠: " + updateInterval);
                                                }
                                            } else {
                                                Logger.debug(UploadTaskManager.TAG, "服务器返回ret为空情况");
                                                updateInterval = manager.baseIntervalMs;
                                            }
                                        } else {
                                            Logger.debug(UploadTaskManager.TAG, "服务器返回错误，或者账号被占用情况下休眠");
                                            updateInterval = manager.baseIntervalMs;
                                        }
                                    } else {
                                        Logger.debug(UploadTaskManager.TAG, "服务器返回dataStr为空情况");
                                        updateInterval = manager.baseIntervalMs;
                                    }
                                }
                            } else {
                                Logger.debug(UploadTaskManager.TAG, "GetUpLoadTaskThread （该种情况不会执行，以上未登录和任务未处理任务已经处理了）");
                                updateInterval = manager.baseIntervalMs;
                            }
                        } else {
                            Logger.debug(UploadTaskManager.TAG, "GetUpLoadTaskThread 未登录，休眠");
                            updateInterval = manager.baseIntervalMs;
                        }
                    } else {
                        Logger.debug(UploadTaskManager.TAG, "GetUpLoadTaskThread 没网情况下，休眠");
                        updateInterval = manager.baseIntervalMs;
                    }
                } else {
                    Logger.debug(UploadTaskManager.TAG, "GetUpLoadTaskThread 非wifi状态不请求上传任务， 休眠");
                    updateInterval = manager.baseIntervalMs;
                }

            } catch (Exception e) {
                // An exception ends the pass without touching updateInterval, so the loop still
                // sleeps and retries.
                e.printStackTrace();
            }

            try {
                Logger.debug(UploadTaskManager.TAG, "get UpLoadTask msg sleepTime=" + updateInterval);
                Thread.sleep(updateInterval);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

        }
        Logger.debug(UploadTaskManager.TAG, "get notice Task Thread end");
    }
}

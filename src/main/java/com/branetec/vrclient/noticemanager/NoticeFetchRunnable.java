/*
 * Body of the notice fetch thread. It marks the manager busy, waits 2 seconds, and sends a signed
 * request for announcements newer than the cached newest id. On code "200" it caches the first
 * returned notice and may show it; if the list is empty, it shows the cached newest notice again
 * when that one is unseen and inside its window. threadIdle is reset at the end whatever happens,
 * which lets the next fetch start.
 */
package com.branetec.vrclient.noticemanager;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class NoticeFetchRunnable implements Runnable {
    final AskNoticeManager owner;

    NoticeFetchRunnable(AskNoticeManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Set inside the thread, so until this runs startNoticeThread and the guard still see the
        // manager as idle.
        owner.threadIdle = false;

        // 启动后先延迟一段时间再请求
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        try {

            // 获取新的公共消息
            Map<String, String> params = new HashMap<>();
            // The timestamp and the newest cached msgid make up the parameter set; both go into
            // the query and into the signature.
            params.put("_ts", "" + NetUtils.getTimestamp());
            int newestmsgid = PublicMessageCache
                    .getNewestId(owner.context);
            params.put("msgid", String.valueOf(newestmsgid));
            String signKey = com.branetec.vrclient.radar.profile.AppConfig.signKey;

            // The URL is the base plus the query built from params, followed by _sign computed
            // over the same params with signKey and "#". Any new parameter must be added before
            // this line so both the query and the signature cover it.
            String url = AppConfig.SYSTEM_NEW_MSG_URL
                    + NetUtils.buildQuery(
                    params, null) + "&_sign="
                    + NetUtils.buildSign(
                    params, signKey, "#");
            Logger.info(AskNoticeManager.TAG, "get new public msg url=" + url);

            String reStr = NetUtils.readResponse(
                    NetUtils.httpGet(url));
            Logger.info(AskNoticeManager.TAG, "get new public msg data=" + reStr);

            Logger.info(AskNoticeManager.TAG, "是否能显示公告界面设置： "
                    + LgMessageService.getCanShow());
            // An empty body or a code other than "200" leaves the cache untouched and simply ends
            // the thread.
            if (!TextUtils.isEmpty(reStr)) {

                org.json.JSONObject json = new JSONObject(reStr);
                String statusCode = json.getString("code");
                if ("200".equals(statusCode)) {
                    JSONArray array = JsonUtils.optJSONArray(
                            "ret", json);
                    // 最新的数据，直接显示
                    if (array != null && array.length() > 0) {
                        // Only the first element is read, but array.length() is still passed on so
                        // the dialog knows whether more notices exist.
                        JSONObject data = (JSONObject) array
                                .opt(0);

                        if (data != null) {
                            NoticeInfo messageInfo = new NoticeInfo();
                            messageInfo.msgId = JsonUtils
                                    .getInt("id", data);
                            messageInfo.title = JsonUtils.getString(
                                    "title", data);
                            messageInfo.content = JsonUtils
                                    .getString("content", data);
                            // Missing stime or etime default to -1, so isInDisplayWindow returns
                            // false; the notice is cached but not shown.
                            messageInfo.startTime = JsonUtils.optInt("stime", data, -1);
                            messageInfo.endTime = JsonUtils.optInt("etime", data, -1);
                            Logger.debug(AskNoticeManager.TAG, "messageInfo.endtime : " + messageInfo.endTime);
                            // The seen state is read before the notice is cached; only an unseen
                            // notice inside its window reaches the dialog.
                            messageInfo.saw = PublicMessageCache.hasSawPublicMessageId(owner.context, String.valueOf(messageInfo.msgId));
                            if (!messageInfo.saw) {
                                // 将这些没有见过的公共消息id,先保存起来
                                PublicMessageCache.saveNoSawPublicMessageId(owner.context, String.valueOf(messageInfo.msgId));
                            }

                            Logger.info(AskNoticeManager.TAG,
                                    "new public msgId=" + messageInfo.msgId);
                            /**
                             * 保存最新公告
                             */
                            PublicMessageCache.saveNewestMessage(owner.context, messageInfo);
                            //公告时间段可以显示
                            if (owner.isInDisplayWindow(messageInfo.startTime, messageInfo.endTime) && !messageInfo.saw) {
                                // 最新公告
                                if (owner.context != null
                                        && LgMessageService
                                        .getCanShow()) {
                                    owner.showMessageDialog(messageInfo, array.length());
                                }
                            }
                        }
                    } else {
                        // No newer notice came back, so the cached newest one is used. For
                        // example, msgid 5, unseen and inside its window, is shown again with
                        // count 1; msgid 0 is skipped.
                        boolean newestSaw = PublicMessageCache.hasSawPublicMessageId(owner.context, String.valueOf(newestmsgid));
                        long newestS = PublicMessageCache
                                .getNewestTime(owner.context);
                        long newestE = PublicMessageCache
                                .getNewestEndTime(owner.context);
                        Logger.debug(AskNoticeManager.TAG, "msgId: " + newestmsgid + "saw： " + newestSaw + " endtime: " + newestE);
                        if (newestmsgid > 0 && !newestSaw && LgMessageService.getCanShow() && owner.isInDisplayWindow(newestS, newestE)) {
                            // 最新一条
                            NoticeInfo messageInfo = new NoticeInfo();
                            messageInfo.msgId = PublicMessageCache
                                    .getNewestId(owner.context);
                            messageInfo.title = PublicMessageCache
                                    .getNewestTitle(owner.context);
                            messageInfo.content = PublicMessageCache
                                    .getNewestContent(owner.context);
                            owner.showMessageDialog(messageInfo, 1);
                        }
                    }

                    /**
                     * 公告请求间隔时间
                     * */
                    int SLEEP_TIME = AskNoticeManager.SLEEP_INTERVAL;
                    // Only logs the interval; the thread then ends, and the next fetch comes from
                    // the guard or from refreshNotice.
                    Logger.info(AskNoticeManager.TAG,
                            "get public msg sleepTime=" + SLEEP_TIME);

                }
            }
        } catch (Exception e) {
            // Network, JSON and cache errors are printed and fall through, so threadIdle is still
            // reset.
            e.printStackTrace();
        }
        Logger.info(AskNoticeManager.TAG, "get notice Task Thread end");
        // Without this, the manager would stay busy and startNoticeThread would refuse every later
        // fetch.
        owner.threadIdle = true;
    }

}

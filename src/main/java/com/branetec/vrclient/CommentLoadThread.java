/*
 * Fetches one page of comments on a background thread and reports the result to the detail
 * activity's handler by message code. It continues from the tail index of the last stored comment
 * page, builds a signed query, parses the reply through the activity, stores a new CommentPage at
 * slot page and bumps the activity's commentPage counter. Outcomes map to codes: 14 for page 0, 13
 * for other pages, 17 or a delayed 18 when nothing came back, 16 with the server text, 10 for a
 * failed request and 12 for any exception.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.CommentPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class CommentLoadThread extends Thread {
    final GameDetailActivity activity;
    /**
     * Chooses the dir parameter: true sends 0 and false sends 1.
     */
    final boolean forward;
    final int page;

    CommentLoadThread(GameDetailActivity activity, boolean forward, int page) {
        super();
        this.activity = activity;
        this.forward = forward;
        this.page = page;
    }

    public void run() {
        try {
            String _ts = System.currentTimeMillis() + "";
            // With no comment pages stored yet the request starts from index 0.
            String pindex = "0";
            Logger.debug(GameDetailActivity.TAG, "getCommentDataFromNet commentpageList.size(): " + activity.commentPages.size());
            if (activity.commentPages.size() > 0) {
                pindex = activity.commentPages.get(activity.commentPages.size() - 1).tailIndex + "";
            }
            String dir = forward ? "0" : "1";
            Logger.debug(GameDetailActivity.TAG, "getCommentDataFromNet _ts :" + _ts + " mid: " + activity.gameId + " pindex: " + pindex + " dir: " + dir);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", activity.gameId);
            params.put("pindex", pindex);
            params.put("dir", dir);
            params.put("spid", AppConfig.partnerId);
            params.put("plat", AppConfig.platform);
            params.put("_ts", _ts);
            // The signature is computed over the same parameter map as the query and appended as
            // _sign, so every parameter must be in the map before this line.
            String strurl = com.branetec.vrclient.radar.profile.AppConfig.refreshUrl
                    + NetUtils.buildQuery(params, null) + "&_sign=" + NetUtils.buildSign(params,
                    com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");

            Logger.debug(GameDetailActivity.TAG, "getCommentDataFromNet strurl :" + strurl);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(strurl));
            Logger.debug(GameDetailActivity.TAG, "getCommentDataFromNet dataStr " + dataStr);
            if (dataStr != null) {
                JSONObject commentjson = new JSONObject(dataStr);
                String code = NetUtils.getString("code", commentjson);
                String msg = NetUtils.getString("msg", commentjson);
                if ("200".equals(code)) {
                    // A 200 reply that still carries a non-empty msg ends the thread without
                    // posting any message, so the screen is left as it was.
                    if ("".compareTo(msg) != 0)
                        return;
                    else {
                        String ret = NetUtils.getString("ret", commentjson);
                        // The totals and indexes copied into the new page below are read from the
                        // activity after this call, so they reflect whatever parseComments left
                        // there.
                        List infos = activity.parseComments(ret, forward);
                        if (null != infos && infos.size() > 0) {// 获取到数据往后面填充
                            Logger.debug(GameDetailActivity.TAG, "网络获取数据每一页 list.size()： " + infos.size()
                                    + " page: " + activity.commentPage + " curpage: " + this.page);
                            CommentPage commentPage = new CommentPage(page, infos);
                            commentPage.totalCount = activity.totalCommentCount;
                            commentPage.headIndex = activity.headIndex;
                            commentPage.tailIndex = activity.tailIndex;
                            // List.add(index, element) inserts at page and shifts later pages
                            // right; a page larger than the list size throws
                            // IndexOutOfBoundsException, which the catch turns into message 12.
                            activity.commentPages.add(page, commentPage);
                            if (page == 0)
                                activity.mHandler.sendEmptyMessage(14);
                            else
                                activity.mHandler.sendEmptyMessage(13);
                            activity.commentPage++;
                            Logger.debug(GameDetailActivity.TAG, "网络获取数据 page： " + activity.commentPage + " curpage: " + this.page);
                        } else {
                            // Applies only when both indexes are -1 after an empty reply: with
                            // comments already counted the empty result is ignored and 18 is
                            // posted after 1.5 seconds, with a total of 0 message 17 is sent, and
                            // any other state posts nothing.
                            if (activity.totalCommentCount > 0 && activity.headIndex == -1 && activity.tailIndex == -1) {
                                Logger.debug(GameDetailActivity.TAG, "网络获取没有最新评论，但已有其他评论界面不做处理");
                                activity.mHandler.sendEmptyMessageDelayed(18, 1500);
                            } else if (activity.totalCommentCount == 0 && activity.headIndex == -1 && activity.tailIndex == -1) {
                                activity.mHandler.sendEmptyMessage(17);
                            }
                        }
                    }
                } else {
                    // Non-200 replies post 16 carrying the server text when there is one, else the
                    // generic 10.
                    if ("".compareTo(msg) != 0) {
                        Message msg1 = new Message();
                        msg1.what = 16;
                        msg1.obj = msg;
                        activity.mHandler.sendMessage(msg1);
                        return;
                    } else
                        activity.mHandler.sendEmptyMessage(10);
                    return;
                }
            } else {
                // 请求错误
                activity.mHandler.sendEmptyMessage(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.mHandler.sendEmptyMessage(12);
        }
    }
}

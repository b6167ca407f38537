/*
 * Fetches one page of comments for the activity's video on a worker thread and reports the result
 * through the activity's handler. It signs the video id, paging anchor, direction and client
 * fields, then issues an HTTP GET to the refresh URL. After the activity's parseCommentList
 * handles the ret body, the activity's totalCount, hIndex and lIndex are copied into a new
 * CommentPage, which is inserted at index page, and commentPage is then incremented. A null body
 * or non-200 reply sends 10 or 16, an empty result may send 18 or 17, and any exception sends 12.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import java.io.InputStream;
import com.branetec.vrclient.radar.model.CommentPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class CommentFetchThread extends Thread {
    final VideoDetailActivity activity;
    /**
     * true sends dir "0" and false sends dir "1"; the same flag is also passed to
     * parseCommentList.
     */
    final boolean fromStart;
    /**
     * Insertion index for the new CommentPage; 0 selects message 14 and any other value selects
     * 13.
     */
    final int page;

    CommentFetchThread(VideoDetailActivity activity, boolean fromStart, int page) {
        this.activity = activity;
        this.fromStart = fromStart;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            String _ts = System.currentTimeMillis() + "";
            String firstIndex = "0";
            Logger.info(VideoDetailActivity.TAG, "getCommentDataFromNet commentpageList.size(): " + activity.commentPages.size());
            // The paging anchor is the tailIndex of the last stored page; with no pages yet it stays
            // "0".
            if (activity.commentPages.size() > 0) {
                firstIndex = ((CommentPage) activity.commentPages.get(activity.commentPages.size() - 1)).tailIndex + "";
            }

            String dir = fromStart ? "0" : "1";

            Logger.info(VideoDetailActivity.TAG, "getCommentDataFromNet _ts :" + _ts + " mid: " + activity.videoId
                    + " pindex: " + firstIndex + " dir: " + dir);

            Map<String, String> rawParams = new HashMap<>();
            rawParams.put("mid", activity.videoId);
            rawParams.put("pindex", firstIndex);
            rawParams.put("dir", dir + "");
            rawParams.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            rawParams.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            rawParams.put("_ts", _ts);

            // Both query and signature come from the same complete map; _sign is appended outside
            // it.
            String query = NetUtils.buildQuery(rawParams, null);
            String sign = NetUtils.buildSign(rawParams, AppConfig.signKey, "#");
            String strurl = com.branetec.vrclient.radar.profile.AppConfig.refreshUrl
                    + query + "&_sign=" + sign;

            Logger.info(VideoDetailActivity.TAG, "getCommentDataFromNet strurl :" + strurl);
            InputStream data = NetUtils.httpGet(strurl);
            String dataStr = NetUtils.readResponse(data);
            Logger.info(VideoDetailActivity.TAG, "getCommentDataFromNet dataStr " + dataStr);
            // A null body is reported as message 10, the same as a non-200 reply with an empty
            // msg.
            if (dataStr == null) {
                activity.handler.sendEmptyMessage(10);
                return;
            }
            JSONObject jsonObject = new JSONObject(dataStr);
            String code = NetUtils.getString("code", jsonObject);
            String errmsg = NetUtils.getString("msg", jsonObject);
            // A non-200 reply sends 16 carrying the server's msg when it is non-empty, otherwise
            // 10.
            if (!"200".equals(code)) {
                if (errmsg.compareTo("") != 0) {
                    Message message = new Message();
                    message.what = 16;
                    message.obj = errmsg;
                    activity.handler.sendMessage(message);
                } else {
                    activity.handler.sendEmptyMessage(10);
                }
                return;
            }
            // A 200 reply whose msg is non-empty falls past this block and posts no message.
            if (errmsg.compareTo("") == 0) {
                String commentListStr = NetUtils.getString("ret", jsonObject);

                List<?> commentList = activity.parseCommentList(commentListStr, fromStart);

                if (commentList != null && commentList.size() > 0) {
                    Logger.info(VideoDetailActivity.TAG, "网络获取数据每一页 list.size()： "
                            + commentList.size()
                            + " page: " + activity.commentPage
                            + " curpage: " + page);

                    CommentPage commentpage = new CommentPage(page,
                            commentList);
                    commentpage.totalCount = activity.totalCount;
                    commentpage.headIndex = activity.hIndex;
                    commentpage.tailIndex = activity.lIndex;

                    // page must be a valid insertion index, from 0 to the current number of pages;
                    // an out-of-range value throws and ends in message 12.
                    activity.commentPages.add(page, commentpage);
                    if (page == 0) {
                        activity.handler.sendEmptyMessage(14);
                    } else {
                        activity.handler.sendEmptyMessage(13);
                    }
                    // commentPage advances only after a non-empty page has been stored, and after
                    // the handler message has been posted.
                    activity.commentPage++;
                    Logger.info(VideoDetailActivity.TAG, "网络获取数据 page： "
                            + activity.commentPage
                            + " curpage: " + page);
                } else {
                    // With no new comments and both indices at -1, a positive totalCount posts 18
                    // after 1500 ms and zero posts 17; any other index state posts nothing.
                    if (activity.totalCount > 0 && activity.hIndex == -1 && activity.lIndex == -1)   //没有最新评论，但已有其他评论界面不做处理
                    {
                        Logger.info(VideoDetailActivity.TAG, "网络获取没有最新评论，但已有其他评论界面不做处理");
                        activity.handler.sendEmptyMessageDelayed(18, 1500);
                    } else if (activity.totalCount == 0 && activity.hIndex == -1 && activity.lIndex == -1) {
                        activity.handler.sendEmptyMessage(17);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network, parsing and insertion exceptions all end here.
            activity.handler.sendEmptyMessage(12);
        }
    }
}

/*
 * Fetches one page of comments for DetailActivity's video on its own thread and stores it in
 * activity.commentPages at pageIndex. The request continues from the last stored page's tail index
 * and is signed with signKey. The reply's ret field is parsed by activity.parseCommentList, which
 * also sets the count and index fields that are read afterwards. Each outcome is reported to
 * activity.handler by message code.
 */
package com.branetec.vrclient.radar;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.CommentPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class CommentLoadTask extends Thread {

	final DetailActivity activity;
	final boolean forward;
	final int pageIndex;

	CommentLoadTask(DetailActivity activity, boolean forward, int pageIndex){
		this.activity=activity;
		this.forward=forward;
		this.pageIndex=pageIndex;
	}

	public void run() {
		try {
			long time = System.currentTimeMillis();
			String _ts = time + "";
			String mid = activity.videoId;
			String pindex = "0";
			System.out.println("getCommentDataFromNet commentpageList.size(): "
					+ activity.commentPages.size());
			// pindex continues from tailIndex of the last stored page, and is "0" when no page
			// exists yet.
			if (activity.commentPages.size() > 0) {
				pindex = ((CommentPage) activity.commentPages.get(
						activity.commentPages.size() - 1)).tailIndex
						+ "";
			}
			// forward maps to dir "0" and backward maps to "1".
			String dir = "0";
			if (forward) {
				dir = "0";
			} else {
				dir = "1";
			}
			System.out.println("getCommentDataFromNet _ts :" + _ts + " mid: "
					+ mid + " pindex: " + pindex + " dir: " + dir);
			// 取出评论网络数据
			Map<String, String> params = new HashMap<String, String>();
			params.put("mid", mid);
			params.put("pindex", pindex);
			params.put("dir", dir);
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			params.put("_ts", _ts);
			String p1 = NetUtils.buildQuery(params, null);
			String seckey = com.branetec.vrclient.radar.profile.AppConfig.signKey;
			// The sign covers exactly the params map filled above, so any new parameter must be
			// put before this call.
			String sign = NetUtils
					.buildSign(params, seckey, "#");
			String strurl = com.branetec.vrclient.radar.profile.AppConfig.refreshUrl + p1 + "&_sign="
					+ sign;
			System.out.println("getCommentDataFromNet strurl :" + strurl);
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(strurl));
			System.out.println("getCommentDataFromNet dataStr " + dataStr);
			if (dataStr != null) {
				JSONObject jobj = new JSONObject(dataStr);
				String code = NetUtils.getString("code", jobj);
				String msg = NetUtils.getString("msg", jobj);
				if ("200".equals(code)) {
					if (msg.compareTo("") == 0) {
						String ret = NetUtils.getString("ret", jobj);
						List list = activity.parseCommentList(ret);
						if (list != null && list.size() > 0) {
							System.out.println("网络获取数据每一页 list.size()： "
									+ list.size() + " page: "
									+ activity.commentPage + " curpage: " + pageIndex);
							// The page copies totalCount, headIndex and tailIndex from the
							// activity fields as they are after parseCommentList.
							CommentPage page = new CommentPage(pageIndex, list);
							page.totalCount = activity.commentTotalCount;
							page.headIndex = activity.commentHeadIndex;
							page.tailIndex = activity.commentLastIndex;
							// add(index, element) shifts later pages up; a pageIndex larger than
							// the list size throws, and the catch reports that as message 12.
							activity.commentPages.add(pageIndex, page);
							// The first page sends 14 and later pages send 13; for example,
							// pageIndex 0 gives 14 and pageIndex 2 gives 13.
							if (pageIndex == 0) {
								activity.handler.sendEmptyMessage(14);
							} else {
								activity.handler.sendEmptyMessage(13);
							}
							// commentPage counts successful loads and is advanced only after the
							// page has been stored.
							activity.commentPage = activity.commentPage + 1;
							System.out.println("网络获取数据 page： "
									+ activity.commentPage + " curpage: " + pageIndex);
						} else {
							// 如果count大于0，head和last等于-1，说明视频有评论，但网络没有取到最新的评论
							if (activity.commentTotalCount > 0
									&& activity.commentHeadIndex == -1
									&& activity.commentLastIndex == -1) {
								System.out.println("网络获取没有最新评论，但已有其他评论界面不做处理");
								// This is sent after a 1500 ms delay; any other combination of
								// count and indexes sends nothing.
								activity.handler.sendEmptyMessageDelayed(18, 1500);
							} else if (activity.commentTotalCount == 0
									&& activity.commentHeadIndex == -1
									&& activity.commentLastIndex == -1) {
								// 视频无人评论
								activity.handler.sendEmptyMessage(17);
							}
						}
					}
				} else {
					// A non-200 reply with text in msg passes that text as the obj of message 16;
					// without text it falls back to 10, the same code as a null reply.
					if (msg.compareTo("") != 0) {
						Message e = new Message();
						e.what = 16;
						e.obj = msg;
						activity.handler.sendMessage(e);
					} else {
						activity.handler.sendEmptyMessage(10);
					}
				}
			} else {
				activity.handler.sendEmptyMessage(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a JSON parse error, ends in message 12.
			activity.handler.sendEmptyMessage(12);
		}
	}
}

/*
 * Sends one comment as a signed HTTP GET from a background thread and reports the outcome to the
 * window's handler, which applies it on its own thread. The request fields are read from the
 * window when run starts. A successful reply also replaces window.commentInfo before
 * COMMENT_CODE_10 is posted.
 */
package com.branetec.vrclient.radar.view;

import android.os.Message;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.CommentInfo;
import com.branetec.vrclient.radar.model.CommentPage;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the window's comment text on the item set with setPrefix (a reply names the comment's
 * author). The server answers with the newest comment page, which becomes the window's comment
 * page. The handler gets COMMENT_CODE_10 when sent, 11 with the server's msg when refused, 12 when
 * the login has expired and 13 when no reply could be read.
 */
class SendCommentThread extends Thread {

	final CommentEditWindow window;

	SendCommentThread(CommentEditWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mid", window.pendingText);
			params.put("txt", window.commentText);
			params.put("pindex", String.valueOf(window.replyIndex));
			params.put("token", AppConfig.currentUser.token);
			params.put("devid", DeviceInfo.deviceId);
			params.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
			params.put("plat", com.branetec.vrclient.config.AppConfig.platform);
			params.put("_ts", String.valueOf(System.currentTimeMillis()));
			// Read once into a local, so both reply fields come from the same object even if the
			// window's replyTo changes meanwhile.
			CommentInfo replyTo = window.replyTo;
			if (replyTo != null) {
				params.put("reply_id", replyTo.uid);
				params.put("reply_nick", replyTo.nick);
			}
			// The signature is computed over the same params map as the query, so a field added
			// after this line would be neither sent nor signed.
			String url = AppConfig.commentUrl + NetUtils.buildQuery(params, "UTF-8")
					+ "&_sign=" + NetUtils.buildSign(params, AppConfig.signKey, "#");
			Logger.debug(CommentEditWindow.TAG, "send comment mid: " + window.pendingText);
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(CommentEditWindow.TAG, "send comment dataStr: " + dataStr);
			if (dataStr != null) {
				JSONObject json = new JSONObject(dataStr);
				String code = NetUtils.getString("code", json);
				if ("200".equals(code)) {
					AppConfig.lastActiveTime = System.currentTimeMillis();
					// When parseComments returns null, commentInfo keeps its old page, but the
					// send still counts as a success and COMMENT_CODE_10 is posted.
					List<CommentInfo> list = window.parseComments(NetUtils.getString("ret", json));
					if (list != null) {
						CommentPage page = new CommentPage(0, list);
						// The new page starts at index 0 and carries over the window's total count
						// and its hot and last indexes as head and tail.
						page.totalCount = window.totalCount;
						page.headIndex = window.hotIndex;
						page.tailIndex = window.lastIndex;
						window.commentInfo = page;
					}
					window.handler.sendEmptyMessage(CommentEditWindow.COMMENT_CODE_10);
					return;
				}
				if (ResultCodes.CODE_3033.equals(code)) {
					window.handler.sendEmptyMessage(CommentEditWindow.COMMENT_CODE_12);
					return;
				}
				Message msg = window.handler.obtainMessage(CommentEditWindow.COMMENT_CODE_11, NetUtils.getString("msg", json));
				window.handler.sendMessage(msg);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the response is null or an exception is thrown, such as a network or
		// JSON parse failure, since every answered case returns first.
		window.handler.sendEmptyMessage(CommentEditWindow.COMMENT_CODE_13);
	}
}

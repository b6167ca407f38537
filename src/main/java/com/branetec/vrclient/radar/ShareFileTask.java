/*
 * Uploads the share JSON for the given files from FileManagerActivity on a background thread and
 * reports to its handler. Code 200 sends message 1. An empty payload, an empty reply, a non-200
 * code or any exception sends message 2. FileManagerHandler shows message 2's obj, or a default
 * text when obj is null.
 */
package com.branetec.vrclient.radar;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ShareFileTask implements Runnable{
	
	final FileManagerActivity activity;
	final List files;
	
	ShareFileTask(FileManagerActivity activity, List files){
		this.activity=activity;
		this.files=files;
	}

	@Override
	public void run() {
		try {
			String jsondata = activity.buildShareJson(files);
			// Nothing is sent when buildShareJson yields null or an empty string.
			if (TextUtils.isEmpty(jsondata)) {
				Logger.debug(FileManagerActivity.TAG, "发送失败");
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "发送数据出错";
				activity.handler.sendMessage(msg);
			} else {
				long _ts = System.currentTimeMillis();
				Map<String, String> params = new HashMap<String, String>();
				// The request carries the current user's token; with no current user this throws
				// and ends in message 2.
				params.put("token",
						com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
				params.put("spid", AppConfig.partnerId);
				params.put("plat", AppConfig.platform);
				params.put("mode", "write");
				params.put("_ts", _ts + "");
				String signStr = com.branetec.vrclient.radar.profile.AppConfig.shareFileUrl
						+ NetUtils.buildQuery(params, null)
						+ "&_sign="
						+ NetUtils.buildSign(params,
								com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
				// 地址中带有用户token，只记录不带参数的地址
				Logger.debug(FileManagerActivity.TAG, "sendShareFile url :"
						+ com.branetec.vrclient.radar.profile.AppConfig.shareFileUrl);
				Logger.debug(FileManagerActivity.TAG, "sendShareFile数据data: " + jsondata);
				// The JSON goes in the POST body, while the signed params travel in the query
				// string.
				String dataStr = NetUtils.readResponse(NetUtils.httpPost(signStr, jsondata));
				Logger.debug(FileManagerActivity.TAG, "sendShareFile收到数据dataStr: " + dataStr);
				if (!TextUtils.isEmpty(dataStr)) {
					JSONObject jobj = new JSONObject(dataStr);
					String code = NetUtils.getString("code", jobj);
					if ("200".equals(code)) {
						activity.handler.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.what = 2;
						// The server's msg is forwarded as the error text.
						msg.obj = NetUtils.getString("msg", jobj);
						activity.handler.sendMessage(msg);
					}
					return;
				}
				activity.handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// Exceptions are not logged here; they only produce message 2 with a null obj.
			activity.handler.sendEmptyMessage(2);
		}
		
	}

}

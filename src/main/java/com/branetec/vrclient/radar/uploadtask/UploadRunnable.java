/*
 * Runs on its own thread. It builds the file JSON and signs a query of token, partner id,
 * platform, write mode and a millisecond timestamp. It posts the JSON to the share URL and sends
 * message 2 only when the reply's code field is "200". Any other reply, an empty reply or an
 * exception ends silently.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class UploadRunnable implements Runnable {
	private final ShareFileUploader owner;
	final List cachedFiles;
	final List pendingFiles;
	final List cachedPaths;

	UploadRunnable(ShareFileUploader owner, List cachedFiles, List pendingFiles, List cachedPaths) {
		this.owner = owner;
		this.cachedFiles = cachedFiles;
		this.pendingFiles = pendingFiles;
		this.cachedPaths = cachedPaths;
	}

	@Override
	public void run() {
		try {

			final String fileinfoJson = owner.buildUploadJson(cachedFiles, pendingFiles, cachedPaths);

			// Only a null or empty string stops here; an array with no items still serializes as
			// "[]" and is posted.
			if (TextUtils.isEmpty(fileinfoJson)) {

				Logger.info(ShareFileUploader.TAG, "发送失败");

				return;
			}
			String tsstr = System.currentTimeMillis() + "";
			Map pp = new HashMap();
			pp.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
			pp.put("spid", AppConfig.partnerId);
			pp.put("plat", AppConfig.platform);
			pp.put("mode", "write");
			pp.put("_ts", tsstr);

			// The query and the sign come from the same map, and the sign is appended as _sign;
			// the JSON body is not part of the sign input here.
			final String params = NetUtils.buildQuery(pp, null);
			final String sign = NetUtils.buildSign(pp, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");

			final String url = com.branetec.vrclient.radar.profile.AppConfig.shareFileUrl + params + "&_sign=" + sign;
			// 地址中带有token，日志只记录接口地址
			Logger.info(ShareFileUploader.TAG, "sendShareFile url :" + com.branetec.vrclient.radar.profile.AppConfig.shareFileUrl);
			Logger.info(ShareFileUploader.TAG, "sendShareFile数据data: " + fileinfoJson);
			// The response text is logged as received before it is parsed.
			String rspStr = NetUtils.readResponse(NetUtils.httpPost(url, fileinfoJson));
			Logger.info(ShareFileUploader.TAG, "sendShareFile收到数据dataStr: " + rspStr);
			if (!TextUtils.isEmpty(rspStr)) {
				JSONObject rspObj = new JSONObject(rspStr);
				String s = NetUtils.getString("code", rspObj);
				if ("200".equals(s)) {// 上传完毕,回复也正常了才算上传完毕，否则接口不成功
					owner.handler.sendEmptyMessage(2);
				}
			}
		} catch (Exception e) {
		}
	}
}

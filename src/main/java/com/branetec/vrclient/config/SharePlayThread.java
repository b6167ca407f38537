/*
 * Calls the share endpoint off the main thread, making up to three attempts two seconds apart, and
 * reports one outcome to the owner's handler: what 1 on code "200", 2 on CODE_3033 and 3
 * otherwise. The loop also stops early once the owner's shareDone is true.
 */
package com.branetec.vrclient.config;

import android.os.Message;

import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SharePlayThread extends Thread {
	final SharePlayDialog owner;
	final String actionData;

	SharePlayThread(SharePlayDialog owner, String actionData) {
		this.owner = owner;
		this.actionData = actionData;
	}

	@Override
	public void run() {
		try {
			for (int attempt = 0; !owner.shareDone && attempt < 3; ++attempt) {
				try {
					// The timestamp and signature are rebuilt on each attempt, so every retry
					// sends a fresh _ts and a _sign computed over the current params with the
					// configured key and the "#" separator.
					String timestamp = "" + System.currentTimeMillis();
					Map params = new HashMap();
					params.put("spid", AppConfig.partnerId);
					params.put("plat", AppConfig.platform);
					params.put("_ts", timestamp);
					params.put("act", owner.shareAction);
					params.put("data", owner.buildMidJson(actionData));
					params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
					StringBuilder builder = new StringBuilder();
					String url = builder.append(com.branetec.vrclient.radar.profile.AppConfig.shareActUrl).append(
							NetUtils.buildQuery(params, null)).append("&_sign=").append(
							NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#")).toString();
					Logger.debug(SharePlayDialog.TAG, "sharePlaySuc url: " + com.branetec.vrclient.radar.profile.AppConfig.shareActUrl);
					String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
					Logger.debug(SharePlayDialog.TAG,
							"sharePlaySuc dataStr: " + dataStr);
					if (dataStr != null) {
						JSONObject json = new JSONObject(dataStr);
						String code = NetUtils.getString("code", json);
						if ("200".equals(code)) {
							Message successMessage = new Message();
							successMessage.what = 1;
							successMessage.obj = NetUtils.getString("msg", json);
							owner.handler.sendMessage(successMessage);
							return;
						}

						if (code.equals(ResultCodes.CODE_3033)) {
							owner.handler.sendEmptyMessage(2);
							return;
						}

						// Any other code fails at once only on the third attempt (attempt 2),
						// sending the server's msg; earlier attempts fall through to the sleep.
						// For example, three non-200 replies arrive at about 0, 2 and 4 seconds,
						// and the failure is reported after the third.
						if (2 == attempt) {
							Message failMessage = new Message();
							failMessage.what = 3;
							failMessage.obj = NetUtils.getString("msg", json);
							owner.handler.sendMessage(failMessage);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached after a null response, a caught exception or a non-final failure code;
				// after the last attempt the wait still runs before the loop exits.
				Thread.sleep(2000L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when no attempt returned early; the empty what 3 makes the handler show its
		// default failure text.
		owner.handler.sendEmptyMessage(3);
	}
}

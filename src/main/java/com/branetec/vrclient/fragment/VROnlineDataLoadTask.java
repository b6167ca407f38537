/*
 * Loads the online-video page data in two stages. Unless a refresh is forced, any cached response
 * string is posted at once as message 5. A fresh request is then signed with an MD5 over a
 * '#'-joined string that includes the current time. A non-null response is cached under the
 * fragment's key and posted as message 4. A null response or any exception posts message 2, so the
 * handler can get a cached result followed by a network result, or a cached result followed by a
 * failure.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;
import android.text.TextUtils;

import java.io.Serializable;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;

/**
 * 数据加载任务
 * @see com.branetec.vrclient.fragment.VROnlineFragment
 */
class VROnlineDataLoadTask implements Runnable {
	final VROnlineFragment fragment;
	final boolean forceRefresh;

	VROnlineDataLoadTask(VROnlineFragment fragment, boolean forceRefresh) {
		super();
		this.fragment = fragment;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public void run() {
		try {
			if (!forceRefresh) {
				String cacheData = (String) NetUtils.readCache(
						fragment.activity, fragment.cacheKeyPrefix);
				// An empty or missing cache sends nothing and goes straight to the network.
				if (!TextUtils.isEmpty(cacheData)) {
					Logger.debug(VROnlineFragment.TAG, "getCacheData(): data=" + cacheData);
					Message msg1 = new Message();
					msg1.what = 5;
					msg1.obj = cacheData;
					fragment.handler.sendMessage(msg1);
				}
			}
			long t = System.currentTimeMillis();
			String ac;
			// With partnerId "0" the signed string drops the spid part, giving "zhibo#plat#t#key"
			// instead of "zhibo#plat#spid#t#key". The URL carries spid in both cases.
			if (AppConfig.partnerId.equals("0")) {
				ac = "zhibo#" + AppConfig.platform + "#" + t + "#" + "YOUR_SIGN_KEY";
			} else {
				ac = "zhibo#" + AppConfig.platform + "#" + AppConfig.partnerId + "#" + t + "#" + "YOUR_SIGN_KEY";
			}
			String sign = Md5Utils.md5(ac);
			String url = AppConfig.RECOM_LIST_NEW_URL + "plat=" + AppConfig.platform + "&act=zhibo&c=" + sign + "&t=" + t + "&spid=" + AppConfig.partnerId;
			Logger.debug(VROnlineFragment.TAG, "url=" + url);
			String data = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(VROnlineFragment.TAG, "data=" + data);
			if (data != null) {
				// The cache is written before the message is posted, so a later non-forced load
				// can start from this response.
				NetUtils.saveCache(fragment.activity,
						(Serializable) data, fragment.cacheKeyPrefix);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = data;
				fragment.handler.sendMessage(msg);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.handler.sendEmptyMessage(2);
	}
}

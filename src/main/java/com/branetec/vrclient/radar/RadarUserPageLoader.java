/*
 * Loads one page of nearby users for RadarUserActivity on a background thread. It signs page+1,
 * partner, platform, a timestamp and, when a user is logged in, the token, then issues a GET to
 * cityUserUrl. A non-empty parsed list is inserted at index page of pageList, message 1 is sent
 * for every page and activity.page is incremented. An empty list sends 3 only when pageCount is 0,
 * a null response sends 4, and exceptions are printed without sending any message.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.RadarUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RadarUserPageLoader extends Thread{
	final RadarUserActivity activity;
	final int page;
	RadarUserPageLoader(RadarUserActivity activity,int page){
		this.activity=activity;
		this.page=page;
	}
	@Override
	public void run() {
		try{
			String timestamp = System.currentTimeMillis()+"";
			int curPage=page+1;
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", curPage+"");
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			if(com.branetec.vrclient.radar.profile.AppConfig.currentUser!=null){
				params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);

			}
			// _ts is put into params before signing, so the timestamp is covered by the signature.
			params.put("_ts", timestamp);
			String strUrl = com.branetec.vrclient.radar.profile.AppConfig.cityUserUrl
					+ NetUtils.buildQuery(params, null) + "&" + "_sign="
					+ NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey,"#");
			// only the base address is logged, the query carries the session token
			Logger.debug(RadarUserActivity.TAG, "getUserDataFromNet url:"
					+ com.branetec.vrclient.radar.profile.AppConfig.cityUserUrl);
			final String dataStr = NetUtils.readResponse(NetUtils.httpGet(strUrl));
			Logger.debug(RadarUserActivity.TAG,
					"getUserDataFromNet返回dataStr: " + dataStr);
			if (dataStr != null) {
				List<RadarUser> list = activity.parseUserList(dataStr);
				if (list != null && list.size() > 0) {
					Logger.debug(
							RadarUserActivity.TAG,
							"网络获取数据每一页 list.size()： " + list.size() + " page: "
									+ activity.page + " curpage: " + page);
					// List.add with an index throws if page exceeds pageList's size, so pages have
					// to arrive in order; the exception lands in the catch.
					activity.pageList.add(page, list);
					Handler hanlder=page==0?activity.handler:activity.handler;
					hanlder.sendEmptyMessage(1);
					activity.page++;
					Logger.debug(RadarUserActivity.TAG, "网络获取数据 page： "
							+ activity.page + " curpage: " + page);
				} else if (activity.pageCount == 0) {
					activity.handler.sendEmptyMessage(3);
				}
			} else {
				activity.handler.sendEmptyMessage(4);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

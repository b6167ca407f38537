/*
 * Loads one page of city users for RadarUserListActivity on a background thread and reports
 * through its handler. The zero-based page goes to the server as page+1, along with partner,
 * platform, an optional token and a millisecond timestamp, all signed. A non-empty parsed list is
 * stored at index page of pageLists, the handler gets 1 for the first page or 2 for later ones,
 * and currentPage advances. An empty list sends 3 only while totalPages is 0, and a null reply
 * sends 4.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.RadarUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RadarUserListPageLoader extends Thread{
	final RadarUserListActivity activity;
	final int page;
	RadarUserListPageLoader(RadarUserListActivity activity,int page){
		this.activity=activity;
		this.page=page;
	}
	@Override
	public void run() {
		try{
			String timestamp = System.currentTimeMillis()+"";
			// Example: page 0 requests server page 1, and page 2 requests page 3.
			int curPage=page+1;
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", curPage+"");
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			// With no logged-in user, the token key is left out of both the query and the
			// signature.
			if(com.branetec.vrclient.radar.profile.AppConfig.currentUser!=null){
				params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);

			}
			params.put("_ts", timestamp);
			String strUrl = com.branetec.vrclient.radar.profile.AppConfig.cityUserUrl
					+ NetUtils.buildQuery(params, null) + "&" + "_sign="
					+ NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey,"#");
			// only the base address is logged, the query carries the session token
			Logger.debug(RadarUserListActivity.TAG, "getUserDataFromNet url:"
					+ com.branetec.vrclient.radar.profile.AppConfig.cityUserUrl);
			final String dataStr = NetUtils.readResponse(NetUtils.httpGet(strUrl));
			Logger.debug(RadarUserListActivity.TAG,
					"getUserDataFromNet返回dataStr: " + dataStr);
			if (dataStr != null) {
				List<RadarUser> list = activity.parseUsers(dataStr);
				if (list != null && list.size() > 0) {
					Logger.debug(
							RadarUserListActivity.TAG,
							"网络获取数据每一页 list.size()： " + list.size() + " page: "
									+ activity.currentPage + " curpage: " + page);
					// List.add with an index throws if page is larger than pageLists' size, so
					// pages have to be loaded in order; the exception ends in the catch.
					activity.pageLists.add(page, list);
					if(page==0){
						activity.handler.sendEmptyMessage(1);
					}else{
						activity.handler.sendEmptyMessage(2);
					}
					activity.currentPage++;
					Logger.debug(RadarUserListActivity.TAG, "网络获取数据 page： "
							+ activity.currentPage + " curpage: " + page);
				} else if (activity.totalPages == 0) {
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

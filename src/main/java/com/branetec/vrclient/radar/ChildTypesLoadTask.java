/*
 * Loads the category list for FileDownRankActivity off the UI thread and reports the result by
 * handler message. A signed GET reply with code 200 is parsed into Category objects. A non-empty
 * result replaces activity.rankInfos and sends 2, and a list whose entries were all rejected sends
 * 7. Missing network, a non-200 code, a null reply or any exception ends at message 1.
 */
package com.branetec.vrclient.radar;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ChildTypesLoadTask implements Runnable{
	
	final FileDownRankActivity activity;
	
	ChildTypesLoadTask(FileDownRankActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		try {
			// Without a connection no request is made and control falls straight to message 1.
			if (NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
				long _ts = System.currentTimeMillis();
				Map<String, String> params = new HashMap<String, String>();
				params.put("plat", AppConfig.platform);
				params.put("t", _ts + "");
				params.put("spid", AppConfig.partnerId);
				String signStr = com.branetec.vrclient.radar.profile.AppConfig.p2pTypeUrl + NetUtils.buildQuery(params, null)
						+ "&c=" + NetUtils.buildSign(params, "YOUR_SIGN_SECRET", "#");
				Logger.info(FileDownRankActivity.TAG, "GET_VideoChild_Type url="
						+ signStr);
				String data = NetUtils.readResponse(NetUtils.httpGet(signStr));
				Logger.info(FileDownRankActivity.TAG, "GET_VideoChild_Type data="
						+ data);
				if (data != null) {
					JSONObject jobj = new JSONObject(data);
					// getString throws if code is missing, and the catch below turns that into
					// message 1.
					String code = jobj.getString("code");
					if ("200".equals(code)) {
						String strinfo = NetUtils.getString("data", jobj);
						if ((!TextUtils.isEmpty(strinfo)) && (!strinfo.equals("[]"))) {
							JSONArray jsonArray = new JSONArray(strinfo);
							List<Category> list = new ArrayList<Category>();
							for (int i = 0; i < jsonArray.length(); i++) {
								Category category = Category.parse(jsonArray
										.optJSONObject(i));
								// Entries that Category.parse returns as null are skipped rather
								// than failing the whole list.
								if(category!=null){
									list.add(category);
								}
							}
							if (list.size() > 0){
								// The new list is swapped in before message 2, so the handler's
								// page refresh reads only the new entries.
								activity.rankInfos.clear();
								activity.rankInfos.addAll(list);
								activity.handler.sendEmptyMessage(2);
							} else{
								activity.handler.sendEmptyMessage(7);
							}
							return;
						}
						activity.handler.sendEmptyMessage(7);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(1);
		
	}

}

/*
 * Sends one favorites change as a POST to collectUrl, with the JSON array as the body and a query
 * built and signed the same way as in CollectionLoadThread. The server's reply code decides the
 * outcome. For callback requests it maps to onSuccess, onRepeat or onFailure. For the full sync, a
 * "200" reply clears local video and game history.
 */
package com.branetec.vrclient.config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.branetec.vrclient.radar.profile.ResultCodes;

/**
 * Posts one favorites change to collectUrl. With isCallback true it reports to the callback that
 * owner held when this request started;
 * with false it is the full sync and clears local history on success.
 */
class CollectionSyncThread extends Thread{
	
	final CollectionSync owner;
	final String action;
	final String data;
	final boolean isCallback;
	final CollectionSync.SyncCallback callback;
	
	CollectionSyncThread(CollectionSync owner, String action, String collectionData, boolean isCallback) {
		this.owner = owner;
		this.action = action;
		this.data = collectionData;
		this.isCallback = isCallback;
		// Copied at construction, so a later attachCallback on the shared owner cannot redirect
		// this request's results.
		this.callback = owner.callback;
	}
	
	@Override
	public void run() {
		try {
			String ts = System.currentTimeMillis()+"";
			Map<String, String> params = new HashMap<String, String>();
			if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null){
				params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
			}
			params.put("act", action);
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			params.put("_ts", ts);
			String query = NetUtils.buildQuery(params, null);
			String sign = NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			String urll = com.branetec.vrclient.radar.profile.AppConfig.collectUrl + query+"&_sign="+sign;
			Logger.debug(CollectionSync.TAG, "url:"+com.branetec.vrclient.radar.profile.AppConfig.collectUrl);
			Logger.debug(CollectionSync.TAG, "getUserCollection data: "+data);
			// The POST body is the JSON string as built by CollectionSync, with any names already
			// URL-encoded inside it.
			String dataStr = NetUtils.readResponse(NetUtils.httpPost(urll, data)); 
			Logger.debug(CollectionSync.TAG, "getUserCollection返回dataStr: "+dataStr);
			if(dataStr != null){
				JSONObject js = new JSONObject(dataStr);
				String code = NetUtils.getString("code", js);
				// On "200", a callback request only reports success. The full sync instead clears
				// both history stores, which keeps CollectionLoadThread from uploading them again.
				if("200".equals(code)){
					if(isCallback){
						//添加收藏或取消收藏成功
						if(callback != null)
							callback.onSuccess();
						return;
					}
					if(!isCallback){
						//同步客户端和服务器数据成功
						VideoCollectionStore.clearHistory(owner.context);
						GameCollectionStore.clearHistory(owner.context);
						Logger.debug(CollectionSync.TAG, "同步成功，重新设置同步变量");
						return;
					}
				}else if(code.equals(ResultCodes.CODE_3033)){
					//收藏已经存在
					if(isCallback && callback != null)
						callback.onRepeat();
					return;
				}else{
					// Any other code passes the server's msg text to onFailure.
					if(isCallback && callback != null){
						String msg = NetUtils.getString("msg", js);
						callback.onFailure(msg);
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the response is null or something threw. Callback requests then get
		// onFailure(null).
		if(isCallback && callback != null)
			callback.onFailure(null);
	}
}

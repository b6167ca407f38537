/*
 * Fetches the signed-in user's favorites from the server on a background thread and writes them
 * into the local brief stores. The thread builds a signed query from the token (when a user is
 * signed in), action, partner id, platform and timestamp, then sends a GET to myCollectUrl and
 * parses the reply. If the code is "200" and ret is non-empty, the video and game brief records
 * are replaced. If ret is empty while local favorites exist, control passes to
 * CollectionSync.syncAll to upload them. Every failure, including JSON parse errors, is only
 * printed.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


class CollectionLoadThread extends Thread{
	
	final CollectionSync owner;
	final String action;
	final Context context;
	
	CollectionLoadThread(CollectionSync owner, String action, Context context) {
		this.owner = owner;
		this.action = action;
		this.context = context;
	}
	
	@Override
	public void run() {
		try {
			// The millisecond timestamp is placed in params before both the query and the
			// signature are built, so both include it.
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
			// The query and the signature are built from the same params map, so any new parameter
			// must be added before both calls.
			String sign = NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			String urll = com.branetec.vrclient.radar.profile.AppConfig.myCollectUrl + query+"&_sign="+sign;
			Logger.debug(CollectionSync.TAG, "url:"+com.branetec.vrclient.radar.profile.AppConfig.myCollectUrl);
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(urll)); 
			Logger.debug(CollectionSync.TAG, "get_my_collect返回dataStr: "+dataStr);
			if(dataStr != null){
				JSONObject js = new JSONObject(dataStr);
				String code = NetUtils.getString("code", js);
				if("200".equals(code)){
					String ret = NetUtils.getString("ret", js);
					// An empty ret or the literal "[]" means the server holds no favorites.
					// Otherwise ret is parsed as an object keyed by "video" and "game".
					if(!TextUtils.isEmpty(ret) && !ret.equals("[]")){
						js = new JSONObject(ret);
						String videostr = JsonUtils.optString(CollectionSync.typeVideo, js, "");
						String gamestr = JsonUtils.optString(CollectionSync.typeGame, js, "");
						Logger.debug(CollectionSync.TAG, "videostr: "+videostr);
						Logger.debug(CollectionSync.TAG, "gamestr: "+gamestr);
						// Each type is replaced only when its string is non-empty, so a missing
						// key leaves that type's local records as they were.
						if(!TextUtils.isEmpty(videostr)){
							VideoCollectionStore.replaceBriefCollection(context, videostr);
						}
						if(!TextUtils.isEmpty(gamestr)){
							GameCollectionStore.replaceBriefCollection(context, gamestr);
						}
						return;
					}else{
						Logger.debug(CollectionSync.TAG, "登录返回没有收藏");
						// Local history is pushed only when the server has none. A successful
						// upload clears local history, so a later load finds nothing to push.
						if(owner.hasLocalVideos(context) || owner.hasLocalGames(context)){
							Logger.debug(CollectionSync.TAG, "存在本地收藏，直接同步服务器，同步成功就删除");
							owner.syncAll(context);
							return;
						}else{
							Logger.debug(CollectionSync.TAG, "没有收藏不同步，所以同步只执行一次");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

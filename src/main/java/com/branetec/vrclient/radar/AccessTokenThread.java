/*
 * Fetches a play or download access token for the video shown by DetailActivity on a worker
 * thread. run() builds a signed query from the activity's ids, the device and partner config and
 * the optional user token, then GETs tokenUrl. On code 200 it stores the token and VIP data in
 * UserPrefs, score data in ScoreInfo, and cost and pt fields on the activity's detailInfo, then
 * posts 62 to the activity's handler. A CODE_3047 reply posts 64 carrying sort_pos, any other code
 * posts 63 with the message and numeric code, and a null body or any exception posts a bare 63.
 */
package com.branetec.vrclient.radar;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * lookAction must be set on the activity before start, because it decides the act parameter and a
 * null value throws, ending in a bare 63.
 */
class AccessTokenThread extends Thread{
	
	final DetailActivity activity;
	
	AccessTokenThread(DetailActivity aty){
		this.activity = aty;
	}
	@Override
	public void run(){
		try{
			// Millisecond timestamp sent as _ts, so it is also covered by the signature.
			String timeStamp = System.currentTimeMillis()+"";
			Map<String, String> param = new HashMap<String, String>();
			// Needs detailInfo loaded first, since a null detailInfo throws and ends in a plain 63.
			// For episodic videos the id of currentEpisode is sent instead of videoId.
			param.put("mid", activity.detailInfo.hasEpisodes() ? activity.detailInfo.getEpisodeId(activity.currentEpisode) : activity.videoId);
			param.put("spid", AppConfig.partnerId);
			param.put("plat", AppConfig.platform);
			param.put("devid", DeviceInfo.deviceId);
			param.put("_ts", timeStamp);
			// The token key is added only for a logged-in user, so anonymous requests leave it out
			// of both the query and the signature.
			if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) param.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
			// "open" and "TVplay" map to "play"; every other action, including "down",
			// "TVdownload", "TVweb" and "look", maps to "download".
			param.put("act", activity.lookAction.equals("open")?"play":activity.lookAction.equals("TVplay")?"play":"download");
			// The signature is built from the same map as the query, so every parameter sent is
			// signed; a parameter added after this line would go out unsigned.
			String strurl = com.branetec.vrclient.radar.profile.AppConfig.tokenUrl
					+NetUtils.buildQuery(param, null)
					+"&_sign="+
					NetUtils.buildSign(param, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
				// Only the base URL is logged, which keeps the token and signature out of the log.
				Logger.debug(DetailActivity.TAG, "getAccess_Token url: "+com.branetec.vrclient.radar.profile.AppConfig.tokenUrl);
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(strurl));
			Logger.debug(DetailActivity.TAG, "getAccess_Token dataStr: "+dataStr);
			// A null body skips all parsing and reaches the bare 63 at the end.
			if (dataStr != null) 
			{
				JSONObject json = new JSONObject(dataStr);
				String code = NetUtils.getString("code", json);
				if ("200".equals(code)) 
				{
					//拿到token 存起来
					JSONObject retobj = new JSONObject(NetUtils.getString("ret", json));
					UserPrefs.lastAccount = NetUtils.getString("access_token", retobj);//真正的token
					// The log shows "***" or an empty string instead of the token value.
					Logger.debug("", "UserInfo.video_access_token: "+(TextUtils.isEmpty(UserPrefs.lastAccount) ? "" : "***"));
					//一些当前的数据
					String att = NetUtils.getString("att",json);
					// The server sends an empty att as the literal "[]", so both that and an empty
					// string skip score parsing.
					if (!TextUtils.isEmpty(att)&&att.compareTo("[]")!=0) {//解析点赞 积分 等级的信息
						JSONObject attjson = new JSONObject(att);
						String zanval = NetUtils.getString("zanval", attjson);
						String score = NetUtils.getString("score", attjson);
						String exp = NetUtils.getString("exp", attjson);
						String level = NetUtils.getString("level", attjson);
						String ltitle = NetUtils.getString("ltitle", attjson);
						// extime falls back to 0 when the key is missing.
						long extime = JsonUtils.optLong("extime", attjson, 0);
						ScoreInfo.setScore(zanval, score, exp, level, ltitle, extime);
						Logger.debug(DetailActivity.TAG, "getAccess_Token ScoreInfo "
								+ "score: "+ScoreInfo.getScore()+""
								+" exp: "+ScoreInfo.getExp()+""
								+" level: "+ScoreInfo.getLevel()+""
								+" ltitle: "+ScoreInfo.getLTitle()+""
								+" zanval: "+ScoreInfo.getZanVal()+""
								+" extime: "+ScoreInfo.getExtime()+""
								);
					}
					//vip信息
					String str = NetUtils.getString("vip", json);
					Logger.info(DetailActivity.TAG, "getAccess_Token vip: "+str);
					// VIP flag and stime default to 0, and lastSyncTime is stamped with the local
					// clock only when a vip block is present.
					if (!TextUtils.isEmpty(str)) {//解析vip信息 
						JSONObject vipJson = new JSONObject(str);
						UserPrefs.vipFlag = JsonUtils.optInt("flag", vipJson, 0);
						UserPrefs.vipTime = JsonUtils.optLong("stime", vipJson, 0);
						UserPrefs.lastSyncTime = System.currentTimeMillis();
						Logger.info(DetailActivity.TAG, "getAccess_Token vipflag: "+UserPrefs.vipFlag+" stime:"+UserPrefs.vipTime);
					}
						//cost
						String costStr = NetUtils.getString("cost",json);
						if (costStr.compareTo("")!=0&&costStr.compareTo("[]")!=0) {
							JSONObject costjson = new JSONObject(costStr);
							activity.detailInfo.costScore = NetUtils.getString("score_n", costjson);//积分
							activity.detailInfo.costType = NetUtils.getString("score_t", costjson);//扣费类型
							Logger.debug(DetailActivity.TAG, "getAccess_Token cost fileinfo.score_n: "+activity.detailInfo.costScore+" fileinfo.score_t: "+activity.detailInfo.costType);
							// score_p is an array of numeric strings, and each one is stored as
							// both key and value, so ["1","3","3"] gives {1:1, 3:3}. A non-numeric
							// entry throws, and the bare 63 follows even though the token was
							// already stored.
							JSONArray costarray = new JSONArray(NetUtils.getString("score_p", costjson));
							for (int j = 0; j < costarray.length(); j++) {
								int costlevel = Integer.parseInt((String) costarray.opt(j));
								activity.detailInfo.costLevels.put(costlevel, costlevel);
								Logger.info(DetailActivity.TAG, "getAccess_Token costlevel: "+costlevel);
							}
						}
						// Read from the top-level response, not from att; -1 when absent, and kept
						// apart from payState (att "pt") set by the detail load.
						activity.detailInfo.pt = JsonUtils.optInt("pt", json, -1);
					// Posted only after every update above, so the handler sees the token, VIP,
					// score and cost data together.
					activity.handler.sendEmptyMessage(62);
					return;
				}else {
					String errstring = NetUtils.getString("msg", json);
					Logger.debug(DetailActivity.TAG, "getAccess_Token errmsg: "+errstring);
					Message m = new Message();
					if (code.equals(ResultCodes.CODE_3047)) {
						// sort_pos is read from the ret object and defaults to 0; it reaches the
						// handler as a boxed Long in obj.
						long temtime = JsonUtils.optLong("sort_pos", new JSONObject(NetUtils.getString("ret", json)), 0);
						m.what = 64;
						m.obj = temtime;
						activity.handler.sendMessage(m);
						return;
					}else {
						m.what = 63;
						m.obj = errstring;
						// The code string is parsed into arg1, so "4001" gives arg1 4001; a
						// non-numeric code throws and becomes a bare 63.
						m.arg1 = Integer.parseInt(""+code);
					}
					activity.handler.sendMessage(m);
					return ;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached after a null body or any exception.
		activity.handler.sendEmptyMessage(63);
	}
}

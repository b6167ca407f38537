/*
 * Builds a signed GET from the device id, partner, platform, timestamp, videoId and optional user
 * token, calls getShareUrl, and parses ret.doc into a fresh VideoInfo. Parsing covers the basic
 * fields, the image and download URL lists, the att block with score and pay state, the cost block
 * and comma-split tags. detailInfo is replaced before its fields are filled, so an exception part
 * way through leaves a partly filled object on the activity. AccessTokenThread later reads this
 * object for episode ids and writes cost and pt into it.
 */
package com.branetec.vrclient.radar;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.VideoInfo;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background load of the video's detail data into activity.detailInfo; the handler gets 40 on
 * success and 41 otherwise.
 */
class DetailRequestThread extends Thread{

	final DetailActivity activity;
	
	DetailRequestThread(DetailActivity aty){
		this.activity = aty;
	}
	
	@Override
	public void run(){
		try{
			String devid = DeviceInfo.deviceId;
			String _ts = System.currentTimeMillis()+"";
			// The mid here is always videoId, even for episodic videos.
			String TemMid = activity.videoId;
			Map<String, String> param = new HashMap<String, String>();
			param.put("devid", devid);
			param.put("spid", AppConfig.partnerId);
			param.put("plat", AppConfig.platform);
			param.put("_ts", _ts);
			param.put("mid", TemMid);
			// The token is included only when a user is logged in, and it is then signed with the
			// other parameters.
			if(com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) param.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
			String url = com.branetec.vrclient.radar.profile.AppConfig.getShareUrl
					+NetUtils.buildQuery(param, null)+
					"&_sign="+
					NetUtils.buildSign(param, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			System.out.println("getDetailData strurl :"+url);
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			System.out.println("getDetailData dataStr "+ dataStr);
			if (dataStr != null) 
			{
				JSONObject json = new JSONObject(dataStr);
				String code = NetUtils.getString("code", json);
				String errmsg = NetUtils.getString("msg", json);
				// Success needs both code 200 and an empty msg; a 200 that carries a message falls
				// through to 41.
				if ("200".equals(code) && errmsg.compareTo("")==0) 
				{//正常数据返回
					String share = NetUtils.getString("ret", json);
					// An empty or "[]" ret is treated as no data and ends in 41.
					if (!TextUtils.isEmpty(share)&&share.compareTo("[]")!=0) {
						String doc = NetUtils.getString("doc", new JSONObject(share));
						JSONObject docjson = new JSONObject(doc);
						//影片主页信息
						activity.detailInfo = new VideoInfo();
						activity.detailInfo.mid = NetUtils.getString("mid", docjson);
						activity.detailInfo.fileName = NetUtils.getString("fname", docjson);
						activity.detailInfo.title = NetUtils.getString("title", docjson);
						activity.detailInfo.createTime = NetUtils.getString("mtime", docjson);
						activity.detailInfo.authorId = NetUtils.getString("authorid", docjson);
						activity.detailInfo.nickName = NetUtils.getString("author", docjson);
						activity.detailInfo.tid = NetUtils.getString("tid", docjson);
						activity.detailInfo.fileType = NetUtils.getString("ftype", docjson);
						activity.detailInfo.size = NetUtils.getString("fsize", docjson);
						activity.detailInfo.flag = NetUtils.getString("flag", docjson);
						activity.detailInfo.description = NetUtils.getString("des", docjson);
						activity.detailInfo.videoFrom = NetUtils.getString("vfrom", docjson);
						
						//图片信息
						JSONArray imgarray = new JSONArray(NetUtils.getString("img_url", docjson));
						for (int j = 0; j < imgarray.length(); j++) {
							activity.detailInfo.imageUrls.add((String) imgarray.opt(j));
							Logger.debug(DetailActivity.TAG, "img_url.opt(j) : "+(String) imgarray.opt(j));
						}
						//下载链接
						JSONArray downurlarray = new JSONArray(NetUtils.getString("down_urls", docjson));
						for (int j = 0; j < downurlarray.length(); j++) {
							// Blank download URLs are dropped, while image URLs are added
							// unfiltered.
							if (!TextUtils.isEmpty((String) downurlarray.opt(j))) {
								activity.detailInfo.downUrls.add((String) downurlarray.opt(j));
								Logger.debug(DetailActivity.TAG, "downurl.opt(j) : "+(String) downurlarray.opt(j));
							}
						}
						String attjsonString = NetUtils.getString("att",docjson);
						// When att is empty or "[]", the score, level and pay fields keep the
						// values a new VideoInfo starts with.
						if (attjsonString.compareTo("")!=0&&attjsonString.compareTo("[]")!=0) {
							JSONObject attjson = new JSONObject(attjsonString);
							activity.detailInfo.beFp = NetUtils.getString("be_fp", attjson);
							activity.detailInfo.beQj = NetUtils.getString("be_qj", attjson);
							activity.detailInfo.updateTime = JsonUtils.optString("ud", attjson, "");
							activity.detailInfo.titleColor = NetUtils.getString("cor", attjson);
							activity.detailInfo.newFlagLevel = NetUtils.getInt("new_start", attjson);
							
							activity.detailInfo.score = NetUtils.getString("score", attjson);
							activity.detailInfo.level = NetUtils.getString("level", attjson);
							// vip_index and score_index default to 0 when missing.
							activity.detailInfo.vipStartLevel = JsonUtils.optInt("vip_index", attjson, 0);
							activity.detailInfo.scoreStartLevel = JsonUtils.optInt("score_index", attjson, 0);
							Logger.debug(DetailActivity.TAG, "be_fp : "+activity.detailInfo.beFp+" "
									+ "be_qj: "+activity.detailInfo.beQj+" "
									+ "filebean.new_start: "+activity.detailInfo.newFlagLevel+" "
									+ "filebean.post_score: "+activity.detailInfo.score+" "
									+ "fileinfo.level: "+activity.detailInfo.level+" "
									+ "fileinfo.level_vip: "+activity.detailInfo.vipStartLevel+" "
									+ "fileinfo.score_index: "+activity.detailInfo.scoreStartLevel);
						
							// pt inside att defaults to 0 here, whereas the token request reads a
							// separate top-level pt that defaults to -1.
							activity.detailInfo.payState =  JsonUtils.optInt("pt", attjson, 0);
							Logger.debug(DetailActivity.TAG, "attJson="+activity.detailInfo.payState);
						}
						//cost扣费数据
						String costStr = NetUtils.getString("cost",docjson);
						if (costStr.compareTo("")!=0&&costStr.compareTo("[]")!=0) {
							JSONObject costjson = new JSONObject(costStr);
							activity.detailInfo.costScore = NetUtils.getString("score_n", costjson);//积分
							activity.detailInfo.costType = NetUtils.getString("score_t", costjson);//扣费类型
							
							// Each score_p string becomes an int used as both key and value, so
							// ["2","5"] gives {2:2, 5:5}; a non-numeric entry throws and ends in
							// 41.
							JSONArray costarray = new JSONArray(NetUtils.getString("score_p", costjson));
							for (int j = 0; j < costarray.length(); j++) {
								int costlevel = Integer.parseInt((String) costarray.opt(j));
								activity.detailInfo.costLevels.put(costlevel, costlevel);
								Logger.info(DetailActivity.TAG, "getCostScoreToken costlevel: "+costlevel);
							}
							Logger.debug(DetailActivity.TAG, "cost fileinfo.score_n: "+activity.detailInfo.costScore+" fileinfo.score_t: "+activity.detailInfo.costType);
						}
						
						
						//影片标签
						String tagStr = NetUtils.getString("tag", docjson);
						// Empty pieces are skipped: "vr,,360" yields the tags "vr" and "360", and
						// ",vr" yields only "vr".
						if (!TextUtils.isEmpty(tagStr)) {//含“,”则拆分为多个标签，不然直接取
							if (!tagStr.contains(",")) {
								if (!TextUtils.isEmpty(tagStr)) {
									activity.detailInfo.tags.add(tagStr);
								}
							}else {
								if (tagStr.contains(",")) {
									String[] singleTag = tagStr.split("\\,");
									for (int j = 0; j < singleTag.length; j++) {
										if (!TextUtils.isEmpty(singleTag[j])) {
											activity.detailInfo.tags.add(singleTag[j]);
											Logger.debug(DetailActivity.TAG, "tag.opt(j) : "+singleTag[j]);
										}
									}
								}
							}
						}
						
						// Sent only after every section parsed, so 40 means detailInfo is fully
						// filled.
						activity.handler.sendEmptyMessage(40);
						return;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		// Reached after a null body, a non-200 code, a non-empty msg, an empty ret, or any
		// exception.
		activity.handler.sendEmptyMessage(41);
	}
}

/*
 * Sends a like request on a worker thread: when the activity's assistReady is set, it posts a
 * signed GET with videoId and the given value to zanUrl. On code 200 with an empty msg it stores
 * hzan in assistState, refreshes ScoreInfo from att and posts 22 with zan_num. A non-empty msg
 * posts 20 with that message, and CODE_3033 posts 55. assistReady being false, a null body or any
 * exception posts 21.
 */
package com.branetec.vrclient.radar;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ZanRequestThread extends Thread{

	final DetailActivity activity;
	/**
	 * Sent as the val parameter in decimal form.
	 */
	final int value;
	
	ZanRequestThread(DetailActivity aty, int value){
		this.activity = aty;
		this.value = value;
	}
	
	@Override
	public void run(){
		try{
			// When assistReady is false no request is made, and control falls through to 21.
			if(activity.assistReady==true){
				String devid = DeviceInfo.deviceId;
				String _ts = System.currentTimeMillis()+"";
				String TemMid = activity.videoId;
				String zan_value = value+"";
				Map<String, String> param = new HashMap<String, String>();
				param.put("devid", devid);
				param.put("spid", AppConfig.partnerId);
				param.put("plat", AppConfig.platform);
				param.put("_ts", _ts);
				param.put("mid", TemMid);
				param.put("val", zan_value);
				// The token key is always present, empty when no user is logged in, so it is part
				// of the signature in both cases.
				param.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser == null ? "" : com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
				String url = com.branetec.vrclient.radar.profile.AppConfig.zanUrl
						+NetUtils.buildQuery(param, null)+
						"&_sign="+
						NetUtils.buildSign(param, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			     System.out.println("getZanData strurl :"+url);
			     String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			     System.out.println("getZanData dataStr "+ dataStr);
			 	if (dataStr != null) 
				{
					JSONObject json = new JSONObject(dataStr);
					String code = NetUtils.getString("code", json);
					String errmsg = NetUtils.getString("msg", json);
					if ("200".equals(code)) 
					{
						if (errmsg.compareTo("")==0) {//正常数据返回
							JSONObject retObj = new JSONObject(NetUtils.getString("ret", json));
							String getmid = NetUtils.getString("mid", retObj);
							String zan_num = NetUtils.getString("zan_num", retObj);
							// assistState is updated before att is parsed, so an exception in att
							// keeps the new state but the handler gets 21 instead of 22.
							activity.assistState=NetUtils.getInt("hzan", retObj);
							System.out.println("点赞返回getmid: "+getmid+" zan_num: "+zan_num+" isMezan: "+activity.assistState);
							//一些当前的数据
								String att = NetUtils.getString("att",json);
								System.out.println("getZanData 点赞返回 att: "+att);
								// An empty or "[]" att leaves ScoreInfo unchanged.
								if (!TextUtils.isEmpty(att)&&att.compareTo("[]")!=0) {
									JSONObject attjson = new JSONObject(att);
									String zanval = NetUtils.getString("zanval", attjson);
									String score = NetUtils.getString("score", attjson);
									String exp = NetUtils.getString("exp", attjson);
									String level = NetUtils.getString("level", attjson);
									String ltitle = NetUtils.getString("ltitle", attjson);
									long extime = JsonUtils.optLong("extime", attjson, 0);
									ScoreInfo.setScore(zanval, score, exp, level, ltitle, extime);
								}
								//成功解析服务器返回的数据
							Message m = new Message();
							m.what = 22;
							// zan_num is passed on as the raw String from ret.
							m.obj = zan_num;
							activity.handler.sendMessage(m);
							return;
						}
						else if (errmsg.compareTo("") != 0)
						{// 返回码为200 但 message 不为空
							Message m = new Message();
							m.what = 20;
							m.obj = errmsg;
							activity.handler.sendMessage(m);
							return;
						}
					}
					else
					{
						// CODE_3033 is checked before msg, so it posts 55 even when the reply also
						// carries a message.
						if (code.equals(ResultCodes.CODE_3033)) {
							activity.handler.sendEmptyMessage(55);
							return;
						}
						else if (errmsg.compareTo("") != 0) {
							Message m = new Message();
							m.what = 20;
							m.obj = errmsg;
							activity.handler.sendMessage(m);
							return;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		// Fallback for every path above that did not return early.
		activity.handler.sendEmptyMessage(21);
	}
}

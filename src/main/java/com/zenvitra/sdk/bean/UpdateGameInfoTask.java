/*
 * Uploads a player's game profile with a signed HTTP POST and reports the result through the
 * nested UpdateGameInfoListener. The eleven game fields are packed into a JSON-style object
 * string, skipping empty ones. That string is posted as "data" together with act, user_token,
 * cp_appkey and sign, using UTF-8 encoding. The signature is SdkTool.MD5 of act, cpAppKey, data,
 * userToken and the secret plus ConstValue.SDK_PRIVATE_KEY, joined by "#". A new call cancels the
 * request still held in sSdkHttpTask.
 */
package com.zenvitra.sdk.bean;

import android.util.Log;

import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;
import com.zenvitra.sdk.common.SdkTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateGameInfoTask {
	static final String TAG = UpdateGameInfoTask.class.getSimpleName();
	
	SdkHttpTask sSdkHttpTask;

	/** err_code "1" on success; otherwise type is the server's error type (-1 when none). */
	public interface UpdateGameInfoListener {
		/**
		 * Called once for each finished request; a null body or bad JSON gives "10155" with -1,
		 * and cancellation gives an empty errCode with -1.
		 */
		void onUpdateGameInfoResult(String errCode, int type);
	}

	public static UpdateGameInfoTask newInstance() {
		return new UpdateGameInfoTask();
	}
	
	public void doRequest(String act,
	    	String cpAppKey,
	    	String userToken,
	    	String aid,
	    	String gSid,
	    	String gUid,
	    	String gUname,
	    	String gUnick,
	    	String gUlvl,
	    	String gUcoin,
	    	String gUexp,
	    	String gUscore,
	    	String gGlvl,
	    	String gExt,
	    	String secret,
			final UpdateGameInfoListener listener) {
		
		// keys and values are parallel lists, so index i of one matches index i of the other;
		// their order fixes the field order inside data and therefore the signature.
		List<String> keys = new ArrayList<String>();
		keys.add("aid");
		keys.add("g_sid");
		keys.add("g_uid");
		keys.add("g_uname");
		keys.add("g_unick");
		keys.add("g_ulvl");
		keys.add("g_ucoin");
		keys.add("g_uexp");
		keys.add("g_uscore");
		keys.add("g_glvl");
		keys.add("g_ext");
		
		List<String> values = new ArrayList<String>();
		values.add(aid);
		values.add(gSid);
		values.add(gUid);
		values.add(gUname);
		values.add(gUnick);
		values.add(gUlvl);
		values.add(gUcoin);
		values.add(gUexp);
		values.add(gUscore);
		values.add(gGlvl);
		values.add(gExt);

		String res = "{";
		for(int i = 0; i < values.size(); i++) {
			if(!values.get(i).equals("")) {
				// Values are quoted as given, without escaping; a null value throws
				// NullPointerException at the equals check.
				res += "\"" + keys.get(i) + "\""  + ":"  + "\"" + values.get(i) + "\"" + ",";
			}
		}
		// drop the trailing comma, if any entry was added
		if(res.length() > 1) {
			res = res.substring(0, res.length() - 1);
		}
		// With every value empty, res stays "{" and becomes "{}"; with only aid "7", it becomes
		// {"aid":"7"}.
		res += "}";
		Log.d(TAG, "res = " + res);

		String data = res;
		String key = secret + ConstValue.SDK_PRIVATE_KEY;
		String sign = SdkTool.MD5(act + "#" 
				+ cpAppKey + "#" 
				+ data + "#" 
				+ userToken + "#" 
				+ key);
		Log.d(TAG, "sign = " + sign);
		
		// Only the signed data string has a fixed order; the form fields go out in whatever order
		// the HashMap yields, which does not affect the sign.
		Map<String, String> map_param = new HashMap<String, String>();
		map_param.put("act", act);
		map_param.put("user_token", userToken);
		map_param.put("data", data);
		map_param.put("sign", sign);
		map_param.put("cp_appkey", cpAppKey);
		
		if(sSdkHttpTask != null) {
			Log.d(TAG, "cancel");
			sSdkHttpTask.cancel(true);
		}
		
		sSdkHttpTask = new SdkHttpTask();
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String body) {
				Log.d(TAG, "onResponse=" + body);

				try {
					if(body != null) {
						JSONObject jo = new JSONObject(body);
						String errCode = jo.getString("err_code");
						if(errCode.equals("1")) {
							listener.onUpdateGameInfoResult(errCode, -1); // 错误码：1

						} else {
							// On failure the server's "type" is read as integer text; if it is
							// missing, the JSONException path reports 10155 with -1.
							String type = jo.getString("type");
							int types = Integer.valueOf(type);
							listener.onUpdateGameInfoResult(errCode, types); // 错误码：其他
						}
					} else {
						listener.onUpdateGameInfoResult("10155", -1); // 错误码：10155，服务器没有响应
					}
					sSdkHttpTask = null;
					
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onUpdateGameInfoResult("10155", -1); // 错误码：10155，服务器没有响应
					sSdkHttpTask = null;
				}
			}

			@Override
			public void onCancelled() {
				// Cancellation reports an empty errCode and type -1.
				listener.onUpdateGameInfoResult("", -1);
			}
			
		}, "http://api.gamesdk.example/UserGate.php", map_param, "UTF-8");
	}
}

/*
 * Reports user statistics with a signed HTTP GET and passes the server's err_code and err_msg to a
 * ReportUserStatListener. The params map is written into a flat JSON-style object string, which is
 * both hashed and sent URL-encoded as "data". The signature is SdkTool.MD5 over act, cpAppKey,
 * data, devId, devType and os, then spid and userId only when non-empty, then cpAppKey plus
 * ConstValue.SDK_PRIVATE_KEY, all joined by "#". A new call cancels the request still held in
 * sSdkHttpTask.
 */
package com.zenvitra.sdk.bean;

import android.util.Log;

import com.alipay.d.d;
import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;
import com.zenvitra.sdk.common.SdkTool;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class ReportUserStatTask {
	static final String TAG = ReportUserStatTask.class.getSimpleName();
	
	SdkHttpTask sSdkHttpTask;

	public static ReportUserStatTask newInstance() {
		return new ReportUserStatTask();
	}

	/**
	 * Percent-encodes text as a UTF-8 URL query value; if the charset is refused, the raw text is
	 * returned instead.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
	public void doRequest(String act, String cpAppKey, String userId, String devId,
			String devType, String os, String spid, Map<String, String> params,
			final ReportUserStatListener listener) {

		String data = "";
		String res = "{";
		// Here the signing key is built from cpAppKey rather than from a caller-supplied secret as
		// in the sibling tasks.
		String key = cpAppKey + ConstValue.SDK_PRIVATE_KEY;
		
		Set<String> strKey = params.keySet();
		for (String key1 : strKey) {
			String value = params.get(key1);
			Log.d(TAG, "key = " + key1 + "   value = " + value);
			// Keys and values are put between quotes as given, without escaping, in the map's
			// iteration order, and the signature depends on that order.
			res += "\"" + key1 + "\"" + ":" + "\"" + value + "\",";
		}
		// Cuts the last character before closing the brace: map a=1 gives {"a":"1"}, and an empty
		// map leaves only "{" to cut, giving "}".
		res = res.substring(0, res.length() - 1) + "}";
		Log.d(TAG, "res = " + res);
		data = res;
		
		String sign = null;
		// Four branches choose which optional fields enter the hash, with spid before userId; for
		// example, spid "" and userId "u" hash act#appkey#data#devId#devType#os#u#key.
		if(spid.equals("")) {
			if(userId.equals("")) {
				sign = SdkTool.MD5(act + "#" 
						+ cpAppKey + "#" 
						+ data + "#"
						+ devId + "#" 
						+ devType + "#" 
						+ os + "#"
						+ key);
		    	// The log shows the signed string without the trailing key.
		    	Log.d(TAG, "11report md5 = " + act + "#" + cpAppKey + "#" + data + "#" + devId + "#" + devType + "#" + os);
			} else {
				sign = SdkTool.MD5(act + "#" 
						+ cpAppKey + "#" 
						+ data + "#"
						+ devId + "#" 
						+ devType + "#" 
						+ os + "#"
						+ userId + "#"
						+ key);
		    	Log.d(TAG, "22report md5 = " + act + "#" + cpAppKey + "#" + data + "#" + devId + "#" + devType + "#" + os + "#" + userId);
			}
		} else if(userId.equals("")) {
			sign = SdkTool.MD5(act + "#" 
					+ cpAppKey + "#" 
					+ data + "#"
					+ devId + "#" 
					+ devType + "#" 
					+ os + "#"
					+ spid + "#"
					+ key);
	    	Log.d(TAG, "11report md5 = " + act + "#" + cpAppKey + "#" + data + "#" + devId + "#" + devType + "#" + os + "#" + spid);
		} else {
			sign = SdkTool.MD5(act + "#" 
					+ cpAppKey + "#" 
					+ data + "#"
					+ devId + "#" 
					+ devType + "#" 
					+ os + "#"
					+ spid + "#"
					+ userId + "#"
					+ key);
	    	Log.d(TAG, "22report md5 = " + act + "#" + cpAppKey + "#" + data + "#" + devId + "#" + devType + "#" + os + "#" + spid + "#" + userId);
		}
		
		// Every field is sent, including an empty spid or user_id; only data is URL-encoded, and
		// the rest go into the query as given.
		String url = "http://stat.gamesdk.example/UserStat.php" + "?" 
				+ "act=" + act + "&" 
				+ "cp_appkey=" + cpAppKey + "&" 
				+ "data=" + encodeParam(data) + "&" 
				+ "dev_id=" + devId + "&" 
				+ "dev_type=" + devType + "&" 
				+ "os=" + os + "&" 
				+ "spid="+ spid + "&" 
				+ "user_id=" + userId + "&" 
				+ "sign=" + sign;
		
		if(sSdkHttpTask != null) {
			Log.d(TAG, "cancel");
			sSdkHttpTask.cancel(true);
		}
		
		sSdkHttpTask = new SdkHttpTask();
		sSdkHttpTask.doGet(new SdkHttpListener() {
			@Override
			public void onResponse(String body) {
				Log.d(TAG, "11222onResponse = " + body);
				d.c("onResponse = " + body);
				try {
					if(body != null) {
						JSONObject jo = new JSONObject(body);
						String errCode = jo.getString("err_code");
						// Both branches pass the code and err_msg unchanged; a missing err_msg
						// drops to the JSONException path.
						if(errCode.equals("1")) {
							String errMsg = jo.getString("err_msg");
							listener.onReportResult(errCode, errMsg); // 错误码：1

						} else {
							String errMsg = jo.getString("err_msg");
							listener.onReportResult(errCode, errMsg); // 错误码：其他
						}
					} else {
						// can't resolve response from server
						listener.onReportResult("10155", "服务器没有响应，请稍后重试！"); // 错误码：10155，服务器没有响应
					}
					sSdkHttpTask = null;
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Bad JSON is reported like a null body, with code 10155.
					listener.onReportResult("10155", "服务器没有响应，请稍后重试！"); // 错误码：10155，服务器没有响应
					sSdkHttpTask = null;
				}
			}

			@Override
			public void onCancelled() {
				// Cancellation reports two empty strings.
				listener.onReportResult("", "");
				sSdkHttpTask = null;
			}
			
		}, url, 0);
		
		Log.d(TAG, "url=" + url);
	}
}

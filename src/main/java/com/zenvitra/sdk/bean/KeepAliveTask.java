/*
 * Sends a keep-alive for a user token with a signed HTTP GET and reports err_code, err_msg and, on
 * success, time to a KeepAliveListener. The signature is SdkTool.MD5 of act, cpAppKey, userToken
 * and the secret joined with ConstValue.SDK_PRIVATE_KEY, all separated by "#". The secret never
 * goes into the URL itself, only into that hash. As in the sibling tasks, one request per instance
 * lives in sSdkHttpTask, and a new call cancels the old one.
 */
package com.zenvitra.sdk.bean;

import android.util.Log;

import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;
import com.zenvitra.sdk.common.SdkTool;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepAliveTask {
	static final String TAG = KeepAliveTask.class.getSimpleName();
	
	SdkHttpTask sSdkHttpTask;

	public static KeepAliveTask newInstance() {
		return new KeepAliveTask();
	}
	
	public void doRequest(String act, String cpAppKey, String userToken, String secret,
			final KeepAliveListener listener) {

		// The secret and SDK_PRIVATE_KEY form the last segment of the hashed string; changing the
		// field order or the "#" separator changes the sign.
		String sub_secret = secret + ConstValue.SDK_PRIVATE_KEY;
		String source = act + "#" + cpAppKey + "#" + userToken + "#" + sub_secret;
		String sign = SdkTool.MD5(source);
		
		Log.d(TAG, "keepalive sign = " + sign);
		
		String url = "http://api.gamesdk.example/UserGate.php" + "?"
				+ "act=" + act + "&" 
				+ "cp_appkey=" + cpAppKey + "&" 
				+ "user_token=" + userToken + "&"
				+ "sign=" + sign;
		
		if(sSdkHttpTask != null) {
			Log.d(TAG, "cancel");
			sSdkHttpTask.cancel(true);
		}
		
		sSdkHttpTask = new SdkHttpTask();
		sSdkHttpTask.doGet(new SdkHttpListener() {
			@Override
			public void onResponse(String body) {
				Log.d(TAG, "onResponse=" + body);

				try {
					if(body != null) {
						JSONObject jo = new JSONObject(body);
						String errCode = jo.getString("err_code");
						// Only "1" counts as success and carries a time; any other code is passed
						// on with an empty time.
						if(errCode.equals("1")) {
							String errMsg = jo.getString("err_msg");
							String time = jo.getString("time");
							listener.onKeepAliveResult(errCode, errMsg, time); // 错误码：1

						} else {
							String errMsg = jo.getString("err_msg");
							listener.onKeepAliveResult(errCode, errMsg, ""); // 错误码：其他
						}
					} else {
						// can't resolve response from server
						listener.onKeepAliveResult("10155", "服务器没有响应，请稍后重试！", ""); // 错误码：10155，服务器没有响应
					}
					sSdkHttpTask = null;
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Bad JSON, including a missing err_code, err_msg or time, is reported the
					// same way as a null body, with code 10155.
					listener.onKeepAliveResult("10155", "服务器没有响应，请稍后重试！", ""); // 错误码：10155，服务器没有响应
					sSdkHttpTask = null;
				}
			}

			@Override
			public void onCancelled() {
				// Cancellation yields three empty strings, which differ from any code the server
				// path produces.
				listener.onKeepAliveResult("", "", "");
				sSdkHttpTask = null;
			}
			
		}, url, 0);
		
		Log.d(TAG, "url=" + url);
	}
}

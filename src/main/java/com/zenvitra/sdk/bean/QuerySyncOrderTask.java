/*
 * Queries an order's state with a signed HTTP POST and returns err_code, err_msg and trad_state to
 * a QueryOrderListener. Parameters with empty values are left out of both the form fields and the
 * signature. The signature is SdkTool.MD5 of the remaining values, each followed by "#", then the
 * secret plus ConstValue.SDK_PRIVATE_KEY. The form map plus "sign" is posted with UTF-8 encoding,
 * and a new call cancels the request still held in sSdkHttpTask.
 */
package com.zenvitra.sdk.bean;

import android.content.Context;
import android.util.Log;

import com.alipay.d.d;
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

public class QuerySyncOrderTask {
	static final String TAG = QuerySyncOrderTask.class.getSimpleName();
	
	SdkHttpTask sSdkHttpTask;

	public static QuerySyncOrderTask newInstance() {
		return new QuerySyncOrderTask();
	}
	
	public void doRequest(Context context, String act, String cpAppKey, String orderId,
			String userToken, String secret, final QueryOrderListener listener) {

		String sub_secret = secret + ConstValue.SDK_PRIVATE_KEY;
		
		String data = "";
		// keys and values are parallel lists, where index i of keys names index i of values; their
		// fixed order act, cp_appkey, order_id, user_token sets the order of the signed string.
		Map<String, String> map_param = new HashMap<String, String>();
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();

		keys.add("act");
		keys.add("cp_appkey");
		keys.add("order_id");
		keys.add("user_token");

		values.add(act);
		values.add(cpAppKey);
		values.add(orderId);
		values.add(userToken);
		
		// only non-empty values take part in the request and the signature
		for(int i = 0; i < values.size(); i++) {
			if(!values.get(i).equals("")) {
				// Example: act "q", cpAppKey "k", orderId "" and userToken "t" give data "q#k#t#"
				// and no order_id field; a null value throws NullPointerException at the equals
				// check.
				data += values.get(i) + "#";
				map_param.put(keys.get(i), values.get(i));
			}
		}

		Log.d(TAG, "data = " + data);
		// The secret follows the last "#" with no separator of its own, so for the example above
		// the hash covers "q#k#t#" followed directly by sub_secret.
		String sign = SdkTool.MD5(data + sub_secret);
		Log.d(TAG, "Queryorder sign = " + sign);
		
		map_param.put("sign", sign);
		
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
							String errMsg = jo.getString("err_msg");
							String tradState = jo.getString("trad_state");
							String payType = "";
							String productName = "";
							d.c(" 成功,查询结果   trad_state = " + tradState);
							if(errCode.equalsIgnoreCase("SUCCESS")) {
								payType = jo.getString("pay_type");
								productName = jo.getString("product_name");
							}

							listener.onQueryOrderResult(errCode, errMsg, tradState, payType, productName);

						} else {
							// Any code other than "1" passes err_msg on, with empty state, pay
							// type and product name.
							String errMsg = jo.getString("err_msg");
							d.c(" 查询结果失败 原因: " + errMsg);
							listener.onQueryOrderResult(errCode, errMsg, "", "", "");
						}
					} else {
						// can't resolve response from server
						d.c(" 服务器没有响应，请稍后重试！");
						// A null body is reported as code 10155 with empty state fields.
						listener.onQueryOrderResult("10155", "服务器没有响应，请稍后重试！", "", "", "");
					}
					sSdkHttpTask = null;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled() {
				// Cancellation reports all five fields as empty strings.
				listener.onQueryOrderResult("", "", "", "", "");
				sSdkHttpTask = null;
			}
			
		}, "http://api.gamesdk.example/QuerySyncOrder.php", map_param, "UTF-8");
	}
}

/*
 * Builds a signed order request, posts it to the GetOrder endpoint and passes the server's reply
 * to a listener. Each of the four request methods pairs fifteen fixed parameter names with the
 * caller's values and keeps only the non-empty ones. It signs their '#'-joined text with MD5 over
 * the caller's key plus ConstValue.SDK_PRIVATE_KEY and posts them through SdkHttpTask. The methods
 * differ only in the listener type and in which reply fields they pass on. All four share one
 * sSdkHttpTask field, so starting any request cancels the one still pending on the same instance.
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

public class GetOrderIDTask {

	final static String TAG = GetOrderIDTask.class.getSimpleName();

	/**
	 * Request in flight for this instance, or null. It is set before each post and cleared by the
	 * response and cancel callbacks, which is how the next call knows whether there is anything to
	 * cancel.
	 */
	SdkHttpTask sSdkHttpTask;
	
	public GetOrderIDTask(){
		
	}
	
	/**
	 * Each call gives a fresh instance, so requests started through different instances never
	 * cancel each other.
	 */
	public static GetOrderIDTask newInstance(){
		return new GetOrderIDTask();
	}
	
    /**
     * Requests an order id. The listener gets (err_code, err_msg, oid), and oid is empty on every
     * failure. Every string argument must be non-null, because each one is compared with the empty
     * string before use.
     */
    public void doRequest(Context context, String act, String pay_type,
    		String cp_appkey, String cp_oid, String productId,
			String productName, String notify_url, String user_id,
			String user_token, String cp_uid, String cp_uname,
			String cp_unick, String cp_svrid, String amount, String ext, String appKey, final GetOrderIDListener listener) {

    	// The signing key is the caller's appKey with the SDK constant appended. It is only hashed
    	// and is never put into the posted parameters.
    	appKey += ConstValue.SDK_PRIVATE_KEY;
    	
    	// Parameter names in alphabetical order. Position i here must match position i in
    	// equalInList, because the loop below pairs the two lists by index, so a new field has to
    	// be added to both lists at the same index.
    	List<String> sortList = new ArrayList<String>();
        sortList.add("act");
        sortList.add("amount");
        sortList.add("cp_appkey");
        sortList.add("cp_oid");
        sortList.add("cp_svrid");
        sortList.add("cp_uid");
        sortList.add("cp_uname");
        sortList.add("cp_unick");
        sortList.add("ext");
        sortList.add("notify_url");
        sortList.add("pay_type");
        sortList.add("product_id");
        sortList.add("product_name");
        sortList.add("user_id");
        sortList.add("user_token");
        
		List<String> equalInList = new ArrayList<String>();
		equalInList.add(act);
		equalInList.add(amount);
		equalInList.add(cp_appkey);
		equalInList.add(cp_oid);
		equalInList.add(cp_svrid);
		equalInList.add(cp_uid);
		equalInList.add(cp_uname);
		equalInList.add(cp_unick);
		equalInList.add(ext);
		equalInList.add(notify_url);
		equalInList.add(pay_type);
		equalInList.add(productId);
		equalInList.add(productName);
		equalInList.add(user_id);
		equalInList.add(user_token);

		// HashMap keeps no order, so the order that the signature depends on comes from the two
		// lists, not from this map.
		Map<String, String> urlParamMap = new HashMap<String, String>();

		// Only non-empty values are sent and signed, each followed by '#'
		String data = "";
		// Example: act "pay", amount "100", cp_appkey "abc" and all other values empty give data
		// "pay#100#abc#" and a map holding only those three names.
		for (int i = 0; i < equalInList.size(); i++) {
			if (!equalInList.get(i).equals("")) {
				data += equalInList.get(i) + "#";
				urlParamMap.put(sortList.get(i), equalInList.get(i));
			}
		}
		
		Log.d(TAG, "data = " + data);
		
		// The hashed text is data followed directly by the key, for example "pay#100#abc#" plus
		// appKey. Changing the separator, the field order or the skip-empty rule changes every
		// signature.
		String md5 = SdkTool.MD5(data + appKey);
        
        Log.d(TAG, "getorder sign = " + md5);
        
        // sign is added after hashing, so it is never part of its own input.
        urlParamMap.put("sign", md5);

        // Only one request per instance stays alive: the earlier one is cancelled before its
        // replacement is stored.
        if (sSdkHttpTask != null) {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }
        sSdkHttpTask = new SdkHttpTask();
        sSdkHttpTask.doPost(new SdkHttpListener() {
        	
            public void onResponse(String response) {
                Log.d(TAG, "onResponse=" + response);
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        String err_code = json.getString("err_code");
                        // Only the string "1" counts as success. Any other err_code takes the
                        // failure branch, which still reads err_msg but passes an empty oid.
                        if (err_code.equals("1")) {
                            String err_msg = json.getString("err_msg");
                            String oid = json.getString("oid");
                            d.c(" 成功,请求到的订单号   oid = " + oid);
                            listener.onGetOrderIDResult(err_code, err_msg, oid);
                        } else {
                            String err_msg = json.getString("err_msg");
                            d.c(" 请求订单号失败! ");
                            listener.onGetOrderIDResult(err_code, err_msg, "");
                        }
                    } else {
                        d.c(" 服务器没有响应，请稍后重试！");
                        // A null response is reported with the fixed code "10155", so the listener
                        // still gets one result.
                        listener.onGetOrderIDResult("10155", "服务器没有响应，请稍后重试！", "");
                    }
                    // Clears the shared field so the next call finds nothing to cancel.
                    sSdkHttpTask = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onCancelled() {
                // A cancelled request reports every value as an empty string, including err_code.
                listener.onGetOrderIDResult("", "", "");
                sSdkHttpTask = null;
            }
        }, "http://api.sdkhost.example/GetOrder.php", urlParamMap,
                "UTF-8");
    }
    
    /**
     * Uses the same parameters and signature as doRequest. On success it also passes the reply's
     * qrcode field as the fourth listener argument; on failure both oid and qrcode are empty.
     */
    public void doRequest_Ex(Context context, String act, String pay_type,
    		String cp_appkey, String cp_oid, String productId,
			String productName, String notify_url, String user_id,
			String user_token, String cp_uid, String cp_uname,
			String cp_unick, String cp_svrid, String amount, String ext, String appKey, final GetOrderIDListenerEx listener) {

    	// The same key rule as doRequest applies: appKey plus the SDK constant, hashed but not
    	// sent.
    	appKey += ConstValue.SDK_PRIVATE_KEY;
    	
    	List<String> sortList = new ArrayList<String>();
        sortList.add("act");
        sortList.add("amount");
        sortList.add("cp_appkey");
        sortList.add("cp_oid");
        sortList.add("cp_svrid");
        sortList.add("cp_uid");
        sortList.add("cp_uname");
        sortList.add("cp_unick");
        sortList.add("ext");
        sortList.add("notify_url");
        sortList.add("pay_type");
        sortList.add("product_id");
        sortList.add("product_name");
        sortList.add("user_id");
        sortList.add("user_token");
        
		List<String> equalInList = new ArrayList<String>();
		equalInList.add(act);
		equalInList.add(amount);
		equalInList.add(cp_appkey);
		equalInList.add(cp_oid);
		equalInList.add(cp_svrid);
		equalInList.add(cp_uid);
		equalInList.add(cp_uname);
		equalInList.add(cp_unick);
		equalInList.add(ext);
		equalInList.add(notify_url);
		equalInList.add(pay_type);
		equalInList.add(productId);
		equalInList.add(productName);
		equalInList.add(user_id);
		equalInList.add(user_token);

		Map<String, String> urlParamMap = new HashMap<String, String>();

		String data = "";
		for (int i = 0; i < equalInList.size(); i++) {
			if (!equalInList.get(i).equals("")) {
				data += equalInList.get(i) + "#";
				urlParamMap.put(sortList.get(i), equalInList.get(i));
			}
		}
		
		Log.d(TAG, "data = " + data);
		
		String md5 = SdkTool.MD5(data + appKey);
        
        Log.d(TAG, "getorder sign = " + md5);
        
        urlParamMap.put("sign", md5);

        if (sSdkHttpTask != null) {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }
        sSdkHttpTask = new SdkHttpTask();
        // Because this method shares sSdkHttpTask with the others, it cancels a pending doRequest,
        // doRequest_WX or doRequest_alipay call on the same instance, and they cancel it in turn.
        sSdkHttpTask.doPost(new SdkHttpListener() {
        	
            public void onResponse(String response) {
                Log.d(TAG, "onResponse=" + response);
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        String err_code = json.getString("err_code");
                        if (err_code.equals("1")) {
                            String err_msg = json.getString("err_msg");
                            String oid = json.getString("oid");
                            // getString throws JSONException when qrcode is absent, so a success
                            // reply must carry this field to reach the listener.
                            String qrcode = json.getString("qrcode");
                            d.c(" 成功,请求到的订单号   qrcode = " + qrcode);
                            listener.onGetOrderIDResult(err_code, err_msg, oid, qrcode);
                        } else {
                            String err_msg = json.getString("err_msg");
                            d.c(" 请求订单号失败! ");
                            listener.onGetOrderIDResult(err_code, err_msg, "", "");
                        }
                    } else {
                        d.c(" 服务器没有响应，请稍后重试！");
                        listener.onGetOrderIDResult("10155", "服务器没有响应，请稍后重试！", "", "");
                    }
                    sSdkHttpTask = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // As in doRequest, cancellation yields only empty strings, here four of them.
            public void onCancelled() {
                listener.onGetOrderIDResult("", "", "", "");
                sSdkHttpTask = null;
            }

        }, "http://api.sdkhost.example/GetOrder.php", urlParamMap,
                "UTF-8");
    }
    
    /**
     * Uses the same signing and posting as doRequest. On success the reply's wxpdata field becomes
     * the fourth listener argument.
     */
    public void doRequest_WX(Context context, String act, String pay_type,
    		String cp_appkey, String cp_oid, String productId,
			String productName, String notify_url, String user_id,
			String user_token, String cp_uid, String cp_uname,
			String cp_unick, String cp_svrid, String amount, String ext, String appKey, final GetOrderIDListenerEx listener) {

    	appKey += ConstValue.SDK_PRIVATE_KEY;
    	
    	List<String> sortList = new ArrayList<String>();
        sortList.add("act");
        sortList.add("amount");
        sortList.add("cp_appkey");
        sortList.add("cp_oid");
        sortList.add("cp_svrid");
        sortList.add("cp_uid");
        sortList.add("cp_uname");
        sortList.add("cp_unick");
        sortList.add("ext");
        sortList.add("notify_url");
        sortList.add("pay_type");
        sortList.add("product_id");
        sortList.add("product_name");
        sortList.add("user_id");
        sortList.add("user_token");
        
		List<String> equalInList = new ArrayList<String>();
		equalInList.add(act);
		equalInList.add(amount);
		equalInList.add(cp_appkey);
		equalInList.add(cp_oid);
		equalInList.add(cp_svrid);
		equalInList.add(cp_uid);
		equalInList.add(cp_uname);
		equalInList.add(cp_unick);
		equalInList.add(ext);
		equalInList.add(notify_url);
		equalInList.add(pay_type);
		equalInList.add(productId);
		equalInList.add(productName);
		equalInList.add(user_id);
		equalInList.add(user_token);

		Map<String, String> urlParamMap = new HashMap<String, String>();

		String data = "";
		for (int i = 0; i < equalInList.size(); i++) {
			if (!equalInList.get(i).equals("")) {
				data += equalInList.get(i) + "#";
				urlParamMap.put(sortList.get(i), equalInList.get(i));
			}
		}
		
		Log.d(TAG, "data = " + data);
		
		String md5 = SdkTool.MD5(data + appKey);
        
        Log.d(TAG, "getorder sign = " + md5);
        
        urlParamMap.put("sign", md5);

        if (sSdkHttpTask != null) {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }
        sSdkHttpTask = new SdkHttpTask();
        sSdkHttpTask.doPost(new SdkHttpListener() {
        	
            public void onResponse(String response) {
                Log.d(TAG, "onResponse=" + response);
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        String err_code = json.getString("err_code");
                        if (err_code.equals("1")) {
                            String err_msg = json.getString("err_msg");
                            String oid = json.getString("oid");
                            // A success reply must contain wxpdata, or getString throws before the
                            // listener is called.
                            String wxpdata = json.getString("wxpdata");
                            d.c(" 成功,请求到的订单号   wxpdata = " + wxpdata);
                            listener.onGetOrderIDResult(err_code, err_msg, oid, wxpdata);
                        } else {
                            String err_msg = json.getString("err_msg");
                            d.c(" 请求订单号失败! ");
                            listener.onGetOrderIDResult(err_code, err_msg, "", "");
                        }
                    } else {
                        d.c(" 服务器没有响应，请稍后重试！");
                        // A missing response uses the same "10155" code as the other methods, with
                        // empty oid and wxpdata.
                        listener.onGetOrderIDResult("10155", "服务器没有响应，请稍后重试！", "", "");
                    }
                    sSdkHttpTask = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onCancelled() {
                listener.onGetOrderIDResult("", "", "", "");
                sSdkHttpTask = null;
            }

        }, "http://api.sdkhost.example/GetOrder.php", urlParamMap,
                "UTF-8");
    }
    
    /**
     * Differs from doRequest_WX only in its log line, which also shows oid. The reply is read from
     * the same wxpdata field and passed on the same way.
     */
    public void doRequest_alipay(Context context, String act, String pay_type,
    		String cp_appkey, String cp_oid, String productId,
			String productName, String notify_url, String user_id,
			String user_token, String cp_uid, String cp_uname,
			String cp_unick, String cp_svrid, String amount, String ext, String appKey, final GetOrderIDListenerEx listener) {

    	// The key is built and used here exactly as in the other three methods.
    	appKey += ConstValue.SDK_PRIVATE_KEY;
    	
    	List<String> sortList = new ArrayList<String>();
        sortList.add("act");
        sortList.add("amount");
        sortList.add("cp_appkey");
        sortList.add("cp_oid");
        sortList.add("cp_svrid");
        sortList.add("cp_uid");
        sortList.add("cp_uname");
        sortList.add("cp_unick");
        sortList.add("ext");
        sortList.add("notify_url");
        sortList.add("pay_type");
        sortList.add("product_id");
        sortList.add("product_name");
        sortList.add("user_id");
        sortList.add("user_token");
        
		List<String> equalInList = new ArrayList<String>();
		equalInList.add(act);
		equalInList.add(amount);
		equalInList.add(cp_appkey);
		equalInList.add(cp_oid);
		equalInList.add(cp_svrid);
		equalInList.add(cp_uid);
		equalInList.add(cp_uname);
		equalInList.add(cp_unick);
		equalInList.add(ext);
		equalInList.add(notify_url);
		equalInList.add(pay_type);
		equalInList.add(productId);
		equalInList.add(productName);
		equalInList.add(user_id);
		equalInList.add(user_token);

		Map<String, String> urlParamMap = new HashMap<String, String>();

		String data = "";
		for (int i = 0; i < equalInList.size(); i++) {
			if (!equalInList.get(i).equals("")) {
				data += equalInList.get(i) + "#";
				urlParamMap.put(sortList.get(i), equalInList.get(i));
			}
		}
		
		Log.d(TAG, "data = " + data);
		
		String md5 = SdkTool.MD5(data + appKey);
        
        Log.d(TAG, "getorder sign = " + md5);
        
        urlParamMap.put("sign", md5);

        if (sSdkHttpTask != null) {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }
        sSdkHttpTask = new SdkHttpTask();
        sSdkHttpTask.doPost(new SdkHttpListener() {
        	
            public void onResponse(String response) {
                Log.d(TAG, "onResponse=" + response);
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        String err_code = json.getString("err_code");
                        if (err_code.equals("1")) {
                            String err_msg = json.getString("err_msg");
                            String oid = json.getString("oid");
                            // The reply field read here is wxpdata, the same name doRequest_WX
                            // uses.
                            String wxpdata = json.getString("wxpdata");
                            d.c(" 成功,请求到的订单号   oid = " + oid + " wxpdata = " + wxpdata);
                            listener.onGetOrderIDResult(err_code, err_msg, oid, wxpdata);
                        } else {
                            String err_msg = json.getString("err_msg");
                            d.c(" 请求订单号失败! ");
                            listener.onGetOrderIDResult(err_code, err_msg, "", "");
                        }
                    } else {
                        d.c(" 服务器没有响应，请稍后重试！");
                        listener.onGetOrderIDResult("10155", "服务器没有响应，请稍后重试！", "", "");
                    }
                    // Clears the shared field after the listener has been called for a success,
                    // failure or null response.
                    sSdkHttpTask = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Cancellation yields four empty strings and frees the field for the next request.
            public void onCancelled() {
                listener.onGetOrderIDResult("", "", "", "");
                sSdkHttpTask = null;
            }

        }, "http://api.sdkhost.example/GetOrder.php", urlParamMap,
                "UTF-8");
    }

}

/*
 * Asks the SendSMS endpoint to send a phone verification code and reports the result to a
 * GetPhoneVCodeListener. doRequest signs act, cp_appkey and phone with MD5 and puts them all in a
 * GET query string. It tracks the call in sSdkHttpTask, cancelling any pending one first. The
 * callbacks parse the JSON reply and clear that field.
 */
package com.zenvitra.sdk.bean;

import android.util.Log;

import com.zenvitra.sdk.common.ConstValue;
import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;
import com.zenvitra.sdk.common.SdkTool;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhoneVCodeTask {

	final static String TAG = GetPhoneVCodeTask.class.getSimpleName();

	SdkHttpTask sSdkHttpTask;
	
	public GetPhoneVCodeTask(){
		
	}
	
	public static GetPhoneVCodeTask newInstance(){
		return new GetPhoneVCodeTask();
	}
	
    /**
     * On success the listener gets the remaining count and the server's key. Every failure path
     * reports a message and -1.
     */
    public void doRequest( String act, String cp_appkey, String phone, final GetPhoneVCodeListener listener) {
    	
    	String data = "";

		data += act + "#";
		
		data += cp_appkey + "#";
		data += phone + "#";
		// Here the key is cp_appkey itself plus the SDK constant. For example, act "a", cp_appkey
		// "k" and phone "p" are signed as "a#k#p#k" followed by the constant.
		data += cp_appkey + ConstValue.SDK_PRIVATE_KEY;
		
		String md5 = SdkTool.MD5(data);
        
        Log.d(TAG, "get smsvcode sign = " + md5);
        
        String url = "http://api.sdkhost.example/SendSMS.php?act=" + act
				+ "&cp_appkey=" + cp_appkey + "&phone=" + phone
				+ "&sign=" + md5;
        
        // A second call on the same instance cancels the first before storing its own task.
        if (sSdkHttpTask != null) {
            Log.d(TAG, "cancel");
            sSdkHttpTask.cancel(true);
        }
        sSdkHttpTask = new SdkHttpTask();
        sSdkHttpTask.doGet(new SdkHttpListener() {
        	
            public void onResponse(String response) {
                Log.d(TAG, "onResponse=" + response);
                try {
                    if (response != null) {
                        JSONObject json = new JSONObject(response);
                        String err_code = json.getString("err_code");
                        if (err_code.equals("1")) {
                            String err_msg = json.getString("err_msg");
                            String key = json.getString("key");
                            String _ltimes = json.getString("ltimes");
                            // -1 when the server sends no count
                            byte ltimes = -1;
                            // An empty ltimes keeps -1. Otherwise the text must be a whole number
                            // from -128 to 127 to fit in a byte.
                            if(_ltimes.equals("")){
                            	
                            }else{
                            	ltimes = Byte.parseByte(_ltimes);
                            }
                            listener.onVCodeSuccess(ltimes, key);
                        } else {
                            String err_msg = json.getString("err_msg");
                            listener.onVCodeFailed(err_msg, -1);
                        }
                    } else {
                        listener.onVCodeFailed("服务器没有响应，请稍后重试！", -1);
                    }
                    sSdkHttpTask = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is reported the same way as no reply: the same message,
                    // -1, and the field is freed.
                    listener.onVCodeFailed("服务器没有响应，请稍后重试！", -1);
                    sSdkHttpTask = null;
                }
            }

            public void onCancelled() {
                // Cancellation is reported as a failure with its own message and -1.
                listener.onVCodeFailed("请求被取消，请稍后重试！", -1);
                sSdkHttpTask = null;
            }

        }, url, 0);
        Log.d(TAG, "url=" + url);
    }

}

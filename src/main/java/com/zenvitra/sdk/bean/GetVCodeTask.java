package com.zenvitra.sdk.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVCodeTask {
	static final String TAG = GetVCodeTask.class.getSimpleName();
	
	SdkHttpTask sSdkHttpTask;
	
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	final byte[] hexStringToBytes(String hexString) {
		hexString = hexString.toUpperCase();
		int len = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[len];
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
	
	public static GetVCodeTask newInstance() {
		return new GetVCodeTask();
	}
	
	public void doRequest(final GetVCodeListener listener) {
		
		final String url = "http://api.gamesdk.example/vcode/get_vcode.php";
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
						String hexSrc = jo.getString("src");
						String key = jo.getString("key");
						
						byte[] bytes = hexStringToBytes(hexSrc);
						
						Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						BitmapDrawable bd = new BitmapDrawable(bm);
						
						listener.onGetVCodeResult(bd, key);
						
					} else {
						// can't resolve response from server
						listener.onGetVCodeResult(null,"");
					}
					sSdkHttpTask = null;
					
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onGetVCodeResult(null,"");
					sSdkHttpTask = null;
				}
					
			}

			@Override
			public void onCancelled() {
				listener.onGetVCodeResult(null,"");
				sSdkHttpTask = null;
				
			}
			
		}, url, 0);
		
		Log.d(TAG, "url=" + url);
	}
}

/*
 * Fetches a verification-code picture over HTTP GET and hands it to a GetVCodeListener as a
 * Bitmap. The server replies with JSON whose "src" field holds the image bytes as hex text and
 * whose "key" field is stored in vcodeKey. Each instance keeps at most one request in
 * sSdkHttpTask, and calling doRequest again cancels the earlier one first. Every outcome ends in
 * onComplete, with null for a missing body, bad JSON or cancellation.
 */
package com.zenvitra.sdk.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenvitra.sdk.common.SdkHttpListener;
import com.zenvitra.sdk.common.SdkHttpTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVCodeTask {
	static final String TAG = GetVCodeTask.class.getSimpleName();
	
	SdkHttpTask sSdkHttpTask;
	String vcodeKey = "";
	
	/**
	 * Maps one hex digit to its value 0 to 15 by its position in the table; callers upper-case
	 * first, because lower-case letters are not in the table.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Reads two characters per byte, high nibble first: "1F" gives 1 << 4 | 15 = 31; with an odd
	 * length the last character is ignored.
	 */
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
	
	/** Key of the last code picture, sent with the code the user types. */
	public String getVCodeKey() {
		return vcodeKey;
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
						
						// The key is stored before the callback so that a listener can already
						// read it through getVCodeKey inside onComplete.
						vcodeKey = key;
						listener.onComplete(bm);
						
					} else {
						// can't resolve response from server
						listener.onComplete(null);
					}
					sSdkHttpTask = null;
					
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onComplete(null);
					sSdkHttpTask = null;
				}
					
			}

			@Override
			public void onCancelled() {
				listener.onComplete(null);
				sSdkHttpTask = null;
				
			}
			
		}, url, 0);
		
		Log.d(TAG, "url=" + url);
	}
}

/*
 * Helpers for byte-string length and logging.
 */
package Rpc;

import android.util.Log;

public class RpcUtils {
	private final static String TAG = "RPC";
	
	/**
	 * Returns the index of the first zero byte, or -1 if there is none.
	 */
	public static int getStringLen(byte[] str) {
		int len = str.length;
		for (int i = 0; i < len; i++) {
			if (str[i] == 0) {
				return i;
			}
		}
		return -1;
	}

	public static void log(String msg) {
		Log.i(TAG, msg);		
	}
}

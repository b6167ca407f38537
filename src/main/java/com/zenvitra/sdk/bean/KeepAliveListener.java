/*
 * Callback whose three values, the time included, all arrive as strings.
 */
package com.zenvitra.sdk.bean;

/** Answer of KeepAliveTask: the server time on success. */
public interface KeepAliveListener {

	void onKeepAliveResult(String err_code, String err_msg, String time);
}

/*
 * Shared callback of login and register, which LoginTaskLisenter and RegisterTaskListener adapt to
 * success and failure methods.
 */
package com.zenvitra.sdk.bean;

/** Answer of UserLoginTask and UserRegisterTask: err_code "1" with the session, else the error. */
public interface UserActionListener {

	void onGetUserActionResult(String err_code, String err_msg, String user_token, String user_id,
			String user_nick, String time, String interval);
}

/*
 * Splits the shared user-action answer into a success method and a failure method, dropping the
 * token, time and interval.
 */
package com.zenvitra.sdk.bean;

/**
 * Login answer as the login screen takes it: onLoginSuccess with the nick and user id, or
 * onLoginFailed with the server's message.
 */
public abstract class LoginTaskLisenter implements UserActionListener {

	public abstract void onLoginSuccess(String username, String uid);

	public abstract void onLoginFailed(String errorMsg);

	@Override
	public void onGetUserActionResult(String err_code, String err_msg, String user_token,
			String user_id, String user_nick, String time, String interval) {
		// Only err_code "1" succeeds; a null or any other code goes to onLoginFailed, with no null
		// check needed.
		if ("1".equals(err_code)) {
			onLoginSuccess(user_nick, user_id);
		} else {
			onLoginFailed(err_msg);
		}
	}
}

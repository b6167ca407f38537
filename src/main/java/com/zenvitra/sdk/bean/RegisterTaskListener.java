/*
 * Splits the shared user-action answer into a success method and a failure method for
 * registration, dropping the token, time and interval.
 */
package com.zenvitra.sdk.bean;

/**
 * Register answer as the register screens take it: onRegisterSuccess with the nick and user id,
 * or onRegisterFailed with the server's message.
 */
public abstract class RegisterTaskListener implements UserActionListener {

	public abstract void onRegisterSuccess(String username, String uid);

	public abstract void onRegisterFailed(String errorMsg);

	@Override
	public void onGetUserActionResult(String err_code, String err_msg, String user_token,
			String user_id, String user_nick, String time, String interval) {
		// Only err_code "1" succeeds; a null or any other code goes to onRegisterFailed without a
		// null check.
		if ("1".equals(err_code)) {
			onRegisterSuccess(user_nick, user_id);
		} else {
			onRegisterFailed(err_msg);
		}
	}
}

/*
 * Callback for an SMS-code request; both outcomes carry ltimes, so the count of sends left is also
 * given on failure.
 */
package com.zenvitra.sdk.bean;

/**
 * Answer of GetPhoneVCodeTask: the key of the SMS code sent and the sends left today (-1 when
 * the server gives no count), or the error.
 */
public interface GetPhoneVCodeListener {

	void onVCodeSuccess(int ltimes, String vCodeKey);

	void onVCodeFailed(String errorMsg, int ltimes);
}

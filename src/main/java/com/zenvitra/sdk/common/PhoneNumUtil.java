/*
 * Validates a phone number against a fixed pattern before an SMS code is requested.
 */
package com.zenvitra.sdk.common;

import java.util.regex.Pattern;

public class PhoneNumUtil {

	/* 11位手机号码, 1开头, 第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for a mainland mobile number, the kind the SMS code is sent to. */
	public static boolean matchNumbers(String number) {
		// A null number gives false rather than an exception; ten digits, or a second digit of 0
		// to 2, also fail.
		return number != null && MOBILE.matcher(number).matches();
	}
}

/*
 * Makes size texts for the file lists and decides whether a name holds anything worth searching
 * for.
 */
package com.branetec.vrclient.util.format;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * Texts for file lists: sizes, and the check on a name before it is searched for.
 */
public class FormatUtil {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	/** Size in the largest unit that keeps the value at 1 or more: 1536 gives "1.50KB". */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			// Negative sizes show as "0B".
			return Math.max(bytes, 0) + UNITS[0];
		}
		double value = bytes;
		int unit = 0;
		// The unit stops at TB, so 2^50 bytes gives "1024.00TB" and never goes higher.
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		// DecimalFormat follows the default locale, so some languages show a comma, as in
		// "1,50KB".
		return new DecimalFormat("0.00").format(value) + UNITS[unit];
	}

	/** True when the name has no letter or digit to search for (null, blank or only symbols). */
	public static boolean isInvalidName(String name) {
		if (TextUtils.isEmpty(name)) {
			return true;
		}
		for (int i = 0; i < name.length(); i++) {
			// One letter or digit is enough: "a#" is valid, while "  #!" is not.
			if (Character.isLetterOrDigit(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}

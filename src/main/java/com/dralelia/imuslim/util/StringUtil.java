/*
 * Null-tolerant emptiness check, so callers need no separate null test.
 */
package com.dralelia.imuslim.util;

public class StringUtil {

	/**
	 * True for null or a string of length 0.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

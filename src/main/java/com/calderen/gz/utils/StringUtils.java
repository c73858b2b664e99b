package com.calderen.gz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Formats a time in milliseconds, given as text, as a readable date and time.
	 */
	public static String getStringDate(String millis) {
		// Text that is not a whole number throws NumberFormatException. The device's time zone
		// applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long
				.parseLong(millis)));
	}
}

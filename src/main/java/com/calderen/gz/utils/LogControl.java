package com.calderen.gz.utils;

import android.util.Log;

import com.calderen.gz.BuildConfig;

/**
 * Logging that is written only in debug builds.
 */
public class LogControl {

	/**
	 * In release builds this writes nothing, whatever the tag and message.
	 */
	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG)
			Log.i(tag, msg);
	}
}

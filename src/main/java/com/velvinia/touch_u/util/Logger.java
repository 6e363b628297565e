/*
 * Writes to logcat at info or debug level under TouchU or a given tag; a null message is logged as
 * "null".
 */
package com.velvinia.touch_u.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "TouchU";

	public static void log(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void logDebug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void logWithTag(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}
}

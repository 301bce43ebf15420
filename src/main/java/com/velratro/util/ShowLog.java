package com.velratro.util;

import android.util.Log;

/**
 * Logging helpers over android.util.Log.
 */
public class ShowLog {

	public static void showLogDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void showLogError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void showLogInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	// The message with the current time in milliseconds, to time events.
	public static void showLogTime(String tag, String msg) {
		Log.d(tag, System.currentTimeMillis() + " : " + msg);
	}
}

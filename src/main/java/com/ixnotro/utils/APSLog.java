package com.ixnotro.utils;

import android.util.Log;

/**
 * The library's log, which can be switched off as a whole.
 */
public class APSLog {
	private static final String TAG = "IXNOTRO";
	private static boolean sEnabled = true;

	public static void enableLogging(boolean enabled) {
		sEnabled = enabled;
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		// String.valueOf logs a null message as "null" rather than handing null to Log.i.
		if (sEnabled) Log.i(tag, String.valueOf(msg));
	}
}

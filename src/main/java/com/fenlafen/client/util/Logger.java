/*
 * Thin wrappers over android.util.Log: log writes at debug level under the caller's tag, and info
 * writes at info level under one fixed tag.
 */
package com.fenlafen.client.util;

import android.util.Log;

public final class Logger {

	private static final String TAG = "lmgc";

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

}

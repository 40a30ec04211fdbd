package com.quanebex.debug;

import android.util.Log;

import com.quanebex.BuildConfig;

/**
 * Debug log, written only in debug builds.
 */
public class Tracer {
	private static final String TAG = "quanebex";

	public static void Log(String aMsg) {
		// Callers still build the message in release builds; only the write is skipped.
		if (BuildConfig.DEBUG) {
			Log.d(TAG, aMsg);
		}
	}
}

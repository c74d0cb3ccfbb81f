/*
 * Stand-in for Google Analytics' (v3) logger: it logs the level that it is set to.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Logger {

	public enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	public void setLogLevel(LogLevel level) {
		Log.i(GoogleAnalytics.TAG, "log level " + level);
	}
}

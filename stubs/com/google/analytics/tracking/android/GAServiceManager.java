/*
 * Stand-in for Google Analytics' (v3) dispatcher: hits are written to the log as they are sent, so
 * it only logs the dispatch period that it is set to.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
		Log.i(GoogleAnalytics.TAG, "dispatch period " + seconds + " s");
	}
}

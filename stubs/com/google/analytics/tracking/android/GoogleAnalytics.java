/*
 * Stand-in for Google Analytics (v3): its collection server can't be had, so its trackers write
 * each hit to the log instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	static final String TAG = "GAV3";

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		// A new tracker per call; the library reuses one per ID.
		return new Tracker(trackingId);
	}

	public Logger getLogger() {
		return logger;
	}
}

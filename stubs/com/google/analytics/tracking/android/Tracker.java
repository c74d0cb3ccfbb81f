/*
 * Stand-in for Google Analytics' (v3) tracker: it merges its set fields into each hit and writes the
 * hit to the log instead of sending it to the collection server.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

	private final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String trackingId) {
		fields.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	public void send(Map<String, String> hit) {
		Map<String, String> merged = new TreeMap<String, String>(fields);
		merged.putAll(hit);
		Log.i(GoogleAnalytics.TAG, "hit " + merged);
	}
}

/*
 * Stand-in for the F.O.X ad SDK's LTV (lifetime value) reporter (the ad service is not rebuilt):
 * it logs the conversion and the parameters that it would send.
 */
package jp.appAdForce.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager {

	private final AdManager adManager;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public LtvManager(AdManager adManager) {
		this.adManager = adManager;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public void sendLtvConversion(int conversionId, String uuid) {
		Log.i(AdManager.TAG, "LTV conversion " + conversionId + " of " + adManager.context.getPackageName()
				+ ": uuid=" + uuid + " params=" + params);
	}
}

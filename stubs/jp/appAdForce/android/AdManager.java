/*
 * Stand-in for the F.O.X ad SDK's conversion sender (the ad service is not rebuilt): it logs the
 * conversion that it would send.
 */
package jp.appAdForce.android;

import android.content.Context;
import android.util.Log;

public class AdManager {

	static final String TAG = "F.O.X";

	final Context context;

	public AdManager(Context context) {
		this.context = context;
	}

	public void sendConversion(String url, String uuid) {
		Log.i(TAG, "conversion of " + context.getPackageName() + ": url=" + url + " uuid=" + uuid);
	}
}

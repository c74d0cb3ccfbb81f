/*
 * Stand-in for the F.O.X ad SDK's session analytics (the ad service is not rebuilt): it logs the
 * session start that it would send.
 */
package jp.appAdForce.android;

import android.content.Context;
import android.util.Log;

public class AnalyticsManager {

	public static void sendStartSession(Context context) {
		Log.i(AdManager.TAG, "session start of " + context.getPackageName());
	}
}

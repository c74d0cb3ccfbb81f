/*
 * Stand-in for libcocos2dcpp, the native engine and game (not rebuilt): a Robolectric shadow that
 * answers KidsDoctor's native callbacks by logging each one with its arguments.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.evritro.android.kidsdoctor.KidsDoctor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(KidsDoctor.class)
public class ShadowKidsDoctor extends ShadowActivity {

	public static final String TAG = "cocos2dcpp";

	@Implementation
	protected void onSetUpFinish(boolean isSuccess) {
		Log.i(TAG, "onSetUpFinish(" + isSuccess + ")");
	}

	@Implementation
	protected void onPurchased(boolean isPremium, String sku) {
		Log.i(TAG, "onPurchased(" + isPremium + ", " + sku + ")");
	}
}

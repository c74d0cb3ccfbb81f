/*
 * Robolectric tests of the app's life cycle: what launching logs under F.O.X and shows, where the
 * item price comes from and is stored, and what destroy releases. Each test launches through
 * Start, with a store from Start.store or null for no billing service. Results are read from
 * ShadowLog, shared preferences and the shadow application's service bookkeeping.
 */
package com.evritro.android.kidsdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Launch, the stored price and close. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * The shadow application records bound and unbound service connections, which the first and
	 * last tests count.
	 */
	private final ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

	@Test
	public void launchSendsConversionWithOneUuidAndShowsTheGame() {
		ActivityController<KidsDoctor> first = Start.launch(Start.store(Start.PRICE));
		// This is the UUID saved by the first launch; the second launch must send its conversion
		// with the same one.
		String uuid = PreferenceManager.getDefaultSharedPreferences(first.get()).getString("ZapFoxUUID", null);
		assertEquals("conversion of com.evritro.android.kidsdoctor: url="
				+ first.get().getString(R.string.sendConversionURL) + " uuid=" + uuid,
				ShadowLog.getLogsForTag("F.O.X").get(0).msg);
		assertEquals("session start of com.evritro.android.kidsdoctor", Game.lastLog("F.O.X"));
		ViewGroup content = first.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals(1, host.getBoundServiceConnections().size());
		first.destroy();

		Start.launch(Start.store(Start.PRICE));
		// The first launch is expected to have logged exactly its conversion and its session
		// start, so item 2 is the second launch's conversion.
		assertTrue(ShadowLog.getLogsForTag("F.O.X").get(2).msg.endsWith(" uuid=" + uuid));
	}

	@Test
	public void priceComesFromTheBillingService() {
		Start.launch(Start.store("$2.99"));
		assertEquals("$2.99", KidsDoctor.getItemPrice());
		assertEquals("$2.99", RuntimeEnvironment.getApplication()
				.getSharedPreferences("price_pre", Context.MODE_PRIVATE).getString("item_price", null));

		// Without the service the price is emptied.
		Start.launch(null);
		assertEquals("", KidsDoctor.getItemPrice());
	}

	@Test
	public void closeDismissesProgressDisposesHelperAndUnbinds() {
		new Game();
		ActivityController<KidsDoctor> app = Start.launch(Start.store(Start.PRICE));
		// Set-up binds the helper's connection, so two connections are bound and both must be
		// released on destroy.
		KidsDoctor.googleSetUp("");
		Game.idle();
		app.get().showProgressDialog();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof MyProgressDialog && progress.isShowing());

		app.destroy();
		assertFalse(progress.isShowing());
		// There are two unbinds: the activity's own mServiceConn and the billing helper's
		// connection.
		assertEquals(2, host.getUnboundServiceConnections().size());
		assertTrue(host.getUnboundServiceConnections().contains(app.get().mServiceConn));
	}
}

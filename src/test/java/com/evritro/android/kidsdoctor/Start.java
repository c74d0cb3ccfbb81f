/*
 * Brings the app up under Robolectric, for the tests and for a manual run. A store made by
 * store(price) holds one price for KidsDoctor.SKU and no owned items. launch must register that
 * store before it builds the activity, because the activity binds billing while it is being set
 * up.
 */
package com.evritro.android.kidsdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts KidsDoctor in its host, Robolectric, and prints the app's log (not one of the tests; the
 * README names the command). The tests launch it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** The price that the billing stand-in shows for the SKU. */
	public static final String PRICE = "$1.99";

	/**
	 * The host's part: the billing stand-in becomes the service that KidsDoctor binds, then
	 * KidsDoctor is created, started and resumed.
	 */
	public static ActivityController<KidsDoctor> launch(IInAppBillingService.Stub store) {
		// A null store is how the tests model a device with no billing service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
				store);
		// setup runs create, start, postCreate, resume and visible in turn, so the returned
		// controller holds a running activity.
		return Robolectric.buildActivity(KidsDoctor.class).setup();
	}

	/** A store with a price for the SKU and nothing owned. */
	public static IInAppBillingService.Stub store(String price) {
		IInAppBillingService.Stub store = new IInAppBillingService.Stub();
		store.prices.put(KidsDoctor.SKU, price);
		return store;
	}

	@Test
	public void run() {
		// Sends every Log call to standard output, so the run shows the app's log.
		ShadowLog.stream = System.out;
		ActivityController<KidsDoctor> app = launch(store(PRICE));
		System.out.println("KidsDoctor is up; the game sees the price " + KidsDoctor.getItemPrice());
		app.destroy();
		System.out.println("KidsDoctor is closed");
	}
}

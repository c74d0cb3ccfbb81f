/*
 * Robolectric tests of googleRestore. With the SKU owned, the app shows the progress dialog and
 * then a confirm dialog whose positive button sends onPurchased. With nothing owned, or with no
 * network, it ends in a message dialog. Game's paused executor holds the progress wait until
 * waitOutProgress is called.
 */
package com.evritro.android.kidsdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The restore, as the game drives it. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

	private final Game game = new Game();

	@Test
	public void ownedItemIsRestored() {
		IInAppBillingService.Stub store = Start.store(Start.PRICE);
		store.owned.add(KidsDoctor.SKU);
		KidsDoctor app = Start.launch(store).get();
		KidsDoctor.googleRestore("");
		Game.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
		game.waitOutProgress();
		assertEquals(app.getString(R.string.restore_confirm), Game.message());
		Game.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("onPurchased(true, " + KidsDoctor.SKU + ")", Game.callbacks().get(2));

		// The flags are cleared: a later restore runs again.
		KidsDoctor.googleRestore("");
		Game.idle();
		game.waitOutProgress();
		Game.press(AlertDialog.BUTTON_POSITIVE);
		// Each round adds three callbacks, so the second restore's onPurchased lands at index 5
		// and must match the first round's at index 2.
		assertEquals(Game.callbacks().get(2), Game.callbacks().get(5));
	}

	@Test
	public void nothingOwnedOrNoNetworkEndsInADialog() {
		KidsDoctor app = Start.launch(Start.store(Start.PRICE)).get();
		KidsDoctor.googleRestore("");
		// A second call before the looper runs must not open a second dialog; only one dialog is
		// shown.
		KidsDoctor.googleRestore("");
		Game.idle();
		assertEquals(app.getString(R.string.restore_confirm_not_purchase), Game.message());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Game.press(AlertDialog.BUTTON_POSITIVE);
		// When nothing is owned, the game is told that set-up failed.
		assertEquals(Arrays.asList("onSetUpFinish(true)", "onSetUpFinish(true)", "onSetUpFinish(false)"),
				Game.callbacks());

		// Bound connections are counted before going offline, to check that the offline restore
		// binds nothing new.
		int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		KidsDoctor.googleRestore("");
		Game.idle();
		assertEquals(app.getString(R.string.network_error), Game.message());
		assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}
}

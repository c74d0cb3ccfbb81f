/*
 * Robolectric tests of the purchase path as the native game calls it: googleSetUp, then
 * googlePurchase, a confirm AlertDialog, the store's purchase screen, and the result fed back to
 * the activity. The shared Game holds the progress dialog's AsyncTask in a paused executor. A test
 * therefore sees the progress dialog up first, then calls waitOutProgress before it checks the
 * final onPurchased callback. Outcomes are read from the native callback log, the F.O.X log and
 * the latest dialog.
 */
package com.evritro.android.kidsdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The purchase, as the game drives it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * This is a field so that the executor override is in place before any launch in each test.
	 */
	private final Game game = new Game();

	/** The game sets billing up and asks for the purchase; the player confirms. */
	private ShadowActivity.IntentForResult confirmPurchase(KidsDoctor app) {
		KidsDoctor.googleSetUp("");
		Game.idle();
		KidsDoctor.googlePurchase("");
		Game.idle();
		// The confirm dialog's negative button goes ahead with the purchase; the positive one
		// declines, as refusalsShowTheirDialogs shows.
		Game.press(AlertDialog.BUTTON_NEGATIVE);
		// Gives null when no purchase screen was started, for example when the store already owns
		// the SKU.
		return shadowOf(app).getNextStartedActivityForResult();
	}

	@Test
	public void paidPurchaseSendsLtvAndReachesTheGame() {
		KidsDoctor app = Start.launch(Start.store("$1,200.00")).get();
		ShadowActivity.IntentForResult screen = confirmPurchase(app);
		assertEquals(KidsDoctor.REQUEST_PASSPORT_PURCHASE, screen.requestCode);
		assertEquals(KidsDoctor.SKU, screen.intent.getStringExtra("ITEM_ID"));

		shadowOf(app).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + KidsDoctor.SKU + "\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "signature"));
		Game.idle();
		// The price "$1,200.00" is expected as "1200.00": the currency sign and the grouping comma
		// are dropped and the decimals are kept.
		assertEquals("LTV conversion 1461 of com.evritro.android.kidsdoctor: uuid="
				+ app.getUuid(app) + " params={_sku=" + KidsDoctor.SKU + ", _price=1200.00}",
				Game.lastLog("F.O.X"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);
		// Two set-up callbacks have arrived so far; onPurchased waits until the progress dialog's
		// wait is over.
		assertEquals(Arrays.asList("onSetUpFinish(true)", "onSetUpFinish(true)"), Game.callbacks());

		game.waitOutProgress();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("onPurchased(true, " + KidsDoctor.SKU + ")", Game.callbacks().get(2));
	}

	@Test
	public void ownedItemIsRestoredAfterItsDialog() {
		IInAppBillingService.Stub store = Start.store(Start.PRICE);
		store.owned.add(KidsDoctor.SKU);
		KidsDoctor app = Start.launch(store).get();
		// No purchase screen starts, because the helper answers "already owned" at once for an
		// owned SKU.
		assertNull(confirmPurchase(app));
		Game.idle();
		game.waitOutProgress();
		assertEquals(app.getString(R.string.purchase_restore), Game.message());
		// onPurchased is not sent until the restore dialog is confirmed.
		assertFalse(Game.callbacks().contains("onPurchased(true, " + KidsDoctor.SKU + ")"));

		Game.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("onPurchased(true, " + KidsDoctor.SKU + ")", Game.callbacks().get(Game.callbacks().size() - 1));
	}

	@Test
	public void refusalsShowTheirDialogs() {
		// No store: set-up fails.
		KidsDoctor app = Start.launch(null).get();
		KidsDoctor.googleSetUp("");
		Game.idle();
		assertEquals(app.getString(R.string.purchase_error), Game.message());

		app = Start.launch(Start.store(Start.PRICE)).get();
		// The player cancels the confirm dialog: no purchase starts, and it can be asked for again.
		KidsDoctor.googlePurchase("");
		Game.idle();
		AlertDialog confirm = Game.dialog();
		assertEquals(app.getString(R.string.purchase_confirm, Start.PRICE), Game.message());
		Game.press(AlertDialog.BUTTON_POSITIVE);
		// Declining starts nothing, and a second request must build a new confirm dialog.
		assertNull(shadowOf(app).getNextStartedActivityForResult());
		KidsDoctor.googlePurchase("");
		Game.idle();
		assertNotSame(confirm, Game.dialog());
		Game.press(AlertDialog.BUTTON_POSITIVE);

		// The player leaves the purchase screen without paying.
		ShadowActivity.IntentForResult screen = confirmPurchase(app);
		// A cancelled result with no data takes the helper's failure branch and ends in the
		// purchase error dialog.
		shadowOf(app).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		Game.idle();
		assertEquals(app.getString(R.string.purchase_error), Game.message());

		// No network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		KidsDoctor.googleSetUp("");
		Game.idle();
		assertEquals(app.getString(R.string.network_error), Game.message());
	}
}

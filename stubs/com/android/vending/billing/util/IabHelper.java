/*
 * Stand-in for Play billing's helper (billing is not rebuilt). It binds the billing service, whose
 * stand-in is the store, and answers as the real helper does: set-up and inventory answers arrive
 * later on the main thread, a purchase goes through the store's purchase screen and comes back
 * through handleActivityResult. No key or signature is checked.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	private final Context context;
	private ServiceConnection connection;
	private IInAppBillingService.Stub store;
	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// Key ignored; the library keeps it to verify signatures.
		this.context = context;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// Repeat set-up is allowed here; the library's helper throws IllegalStateException.
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				store = (IInAppBillingService.Stub) IInAppBillingService.Stub.asInterface(service);
				listener.onIabSetupFinished(store != null
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
						: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				store = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		// Without set-up this throws NullPointerException; the library throws
		// IllegalStateException.
		if (store.owned.contains(sku)) {
			listener.onIabPurchaseFinished(
					new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
			return;
		}
		this.requestCode = requestCode;
		purchaseListener = listener;
		// The library instead launches the store's buy PendingIntent through
		// startIntentSenderForResult.
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
				.putExtra("ITEM_ID", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		String sku = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(RESPONSE_INAPP_PURCHASE_DATA)) {
			try {
				sku = new JSONObject(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA)).getString("productId");
			} catch (JSONException e) {
				// names no product: reported as a failure below
			}
		}
		// Any failure reads as user cancelled; the library reports bad or missing responses with
		// other codes.
		if (sku == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled."), null);
		} else {
			store.owned.add(sku);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."), new Purchase(sku));
		}
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final IInAppBillingService.Stub store = this.store;
		// The query itself runs on the main thread; the library runs it on a background thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				for (String sku : store.owned) {
					inventory.purchases.put(sku, new Purchase(sku));
					inventory.skuDetails.put(sku, new SkuDetails(sku, store.prices.get(sku)));
				}
				listener.onQueryInventoryFinished(
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void dispose() {
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
		store = null;
	}
}

/*
 * Hosts the Cocos2d-x game in one activity and connects it to in-app billing, analytics and
 * conversion reporting. Native game code calls the static entry points, and they forward to the
 * single stored instance. Billing runs as a chain of callbacks: IabHelper setup leads to
 * onIabSetupFinished, then an inventory query, then onQueryInventoryFinished, then
 * showProgressDialog, and finally a result dialog that reports back to native code through
 * onSetUpFinish or onPurchased. Boolean flags shared across these callbacks pick each branch, and
 * the result dialogs' OK handlers reset them. A separately bound billing service is used only to
 * fetch the item price into shared preferences for the confirm dialog.
 */
package com.evritro.android.kidsdoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.UUID;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.AnalyticsManager;
import jp.appAdForce.android.LtvManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * The activity implements the billing listeners so that it can pass itself as the callback to
 * setup, purchase and inventory calls.
 */
public class KidsDoctor extends Cocos2dxActivity implements
		IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
		Cocos2dxHelper.Cocos2dxHelperListener, IabHelper.QueryInventoryFinishedListener {

	/**
	 * Request code given to launchPurchaseFlow; onActivityResult compares against it to single out
	 * the purchase result.
	 */
	public static final int REQUEST_PASSPORT_PURCHASE 	=   1001;
	/**
	 * Conversion id sent with every LTV report in sendLtv.
	 */
	public static final int SEND_LTV_CONVERSION_ID 	=   1461;

	/**
	 * The concatenated literals form one string, which is passed to each IabHelper constructor in
	 * this class.
	 */
	public static final String BASE_64_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhCF9uh3oyGQl9vyIV"
			+ "85XTzF3lrZ8cuqk/PqG7PPkOGcC3sau/UjtAT6CJFzPGMUMtv9iPA9RpZByNrmGk47q9fFVhPX"
			+ "FpFvUYRwV9ywGlTqK/ai2BzA1v6v3DhYUU7kH/bpFWXTeSNEDdvxpP8HXYNB1zgpyILHfK0imt5"
			+ "K1Bo3OYSvuZTcXwpcHljJoJkaX/DksVOWvhmiJlRtxcapDt+yn68F3v5dv2lOmXe+Nt4flZ2FCJW"
			+ "aGYnAF12MZX8YTQ+7o2W5PgJZXhcaTUYSKm6lnKOP2pQL2VJvoGK0Rc9zmW35fVRs5eEPjIDGPwk"
			+ "4Cvvtl2nBI5PsQ1wkyXMqWCwIDAQAB";
	/**
	 * The only product handled: it is bought, looked up in the inventory and priced by setPrice.
	 */
	public static final String SKU = "com.evritro.android.kidsdoctor.01";
	/**
	 * Assigned in onCreate; the static entry points dereference it, so they must not run before
	 * onCreate.
	 */
	private static KidsDoctor activity = null;
	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; only setPrice uses it.
	 */
	private IInAppBillingService mService;

	/**
	 * Holds the last inventory answer for SKU; together with the flags below it decides which
	 * dialog onQueryInventoryFinished and showProgressDialog show.
	 */
	private boolean mIsPremium = false;
	private boolean isRestore = false;
	private boolean isPurchase = false;
	private boolean isBillingSupport = false;
	private boolean isFirstPurchase = false;

	/**
	 * Stops showDialogConfirm from stacking a second dialog; either dialog button clears it.
	 */
	private boolean isPressPurchase = false;
	private boolean isPressRestore = false;
	static String trackView = "";
	public static Tracker tracker;
	private IabHelper billingHelper;
	private AlertDialog dialog;
	private Context context;
	private Dialog pd;
	/**
	 * Static so getItemPrice can be static; setPrice assigns it once the billing service connects,
	 * and getItemPrice depends on that having happened.
	 */
	private static SharedPreferences mPrefPrice;
	static {
		// The native library must be loaded before any of the native methods declared at the end
		// of the class is called.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// The conversion is sent with the persistent id from getUuid, so repeated launches report
		// the same id.
		AdManager ad = new AdManager(this);
		String uniqId = getUuid(this);
		ad.sendConversion( getString(R.string.sendConversionURL), uniqId);
		
		super.onCreate(savedInstanceState);

		// Stored statically because trackView and trackEvent are static and use it.
		tracker = GoogleAnalytics.getInstance(this).getTracker(
				getString(R.string.GAKey));
		GoogleAnalytics.getInstance(this).getLogger()
				.setLogLevel(Logger.LogLevel.VERBOSE);
		// Queued analytics hits are dispatched every 5 seconds.
		GAServiceManager.getInstance().setLocalDispatchPeriod(5);
		activity = KidsDoctor.this;
		this.context = this;

		Intent intent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the store package means only that package's service can be
		// bound.
		intent.setPackage("com.android.vending");
		bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);

	}

	protected void onResume() {
	    
		// Sends a session start on every resume, not only on the first launch.
		AnalyticsManager.sendStartSession(this);
	    
	    super.onResume();

	}

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// setPrice runs as soon as the binder is converted, so the price is stored before the
			// confirm dialog can need it.
			mService = IInAppBillingService.Stub.asInterface(service);
			setPrice();
		}
	};

	/**
	 * Returns the stored id, or on first use generates a random UUID and commits it, so onCreate
	 * and sendLtv always send the same value afterwards.
	 */
	public String getUuid(Activity activity)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		String uuid = sp.getString("ZapFoxUUID", null);

		if(uuid == null)
		{
			uuid = UUID.randomUUID().toString() ;
			sp.edit().putString("ZapFoxUUID", uuid).commit();
		}

		return uuid;
	}
	public void sendLtv(Activity activity, String skuString, String priceString)
	{
		AdManager ad = new AdManager(activity);
		LtvManager ltvManager = new LtvManager(ad);
		ltvManager.addParam("_sku", skuString);
		// Keeps only digits and dots, so a display price such as "$0.99" is sent as "0.99".
		String price = priceString.replaceAll("[^\\d.]", "");
		Log.d("Price", "-->:" + price);
		ltvManager.addParam("_price", price);
		ltvManager.sendLtvConversion(SEND_LTV_CONVERSION_ID, getUuid(activity));
		Log.i("", "LtvManager:mPackageId-->:" + skuString);
		Log.i("", "LtvManager:mPrice-->:" + price);
		Log.i("", "LtvManager:mSendLtvConversionId-->:" + SEND_LTV_CONVERSION_ID);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil.
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		return glSurfaceView;
	}

	/**
	 * Starts a restore only when the network is up and no restore is already running; the fresh
	 * helper's setup result arrives in onIabSetupFinished.
	 */
	public void callRestore() {
		Log.d("Call", "Restore");
		if (isNetworkAvailable(this)) {
			if (!isRestore) {
				isRestore = true;
				
					billingHelper = new IabHelper(this, BASE_64_KEY);
					billingHelper.startSetup(this);
					isBillingSupport = false;
			
			}
		} else {
			showDialogKid(getString(R.string.network_error));
		}

	}

	/**
	 * Creates a fresh helper and starts setup; isPurchase is set true only by the already-owned
	 * branch of onIabPurchaseFinished.
	 */
	public void callPurchase()
	{

		Log.d("Call", "Purchase");
		if(isNetworkAvailable(this)) {
			if (!isPurchase) {
			
				billingHelper = new IabHelper(this, BASE_64_KEY);
				billingHelper.startSetup(this);
				isBillingSupport = false;
			}
		} else {
			showDialogKid(getString(R.string.network_error));
		}

	}

	/**
	 * Launches the purchase only after setup succeeded or the confirm button set isBillingSupport;
	 * the outcome returns through onActivityResult and onIabPurchaseFinished.
	 */
	protected void purchaseItem(String aItemId) {
		if (isBillingSupport) {
			billingHelper.launchPurchaseFlow(this, aItemId, REQUEST_PASSPORT_PURCHASE, this);
		}
	}

	private void dealWithIabSetupFailure() {
		setResult(RESULT_CANCELED);
	}

	/**
	 * Reports success to native code; the inventory is queried only when a restore or an
	 * already-owned purchase is in progress, otherwise the purchase waits for the confirm dialog.
	 */
	private void dealWithIabSetupSuccess() {
		setResult(RESULT_OK);
		isBillingSupport = true;
		onSetUpFinish(true);
		Log.d("Setup", isRestore + " - " + isPurchase + " - " + isBillingSupport);
		if (isRestore || isPurchase) {

			billingHelper.queryInventoryAsync(this);
			isBillingSupport = true;
		}

	}

    @Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			onSetUpFinish(true);

			dealWithIabSetupSuccess();
		} else {

			showDialogKid(getString(R.string.purchase_error));

			dealWithIabSetupFailure();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is what lets IabHelper parse the result and invoke onIabPurchaseFinished, so
		// billingHelper must still exist when the purchase screen returns.
		billingHelper.handleActivityResult(requestCode, resultCode, data);

		// The purchase data and signature are only logged here.
		if (REQUEST_PASSPORT_PURCHASE == requestCode) {
			if (RESULT_OK == resultCode) {
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				Log.d("purchaseData", purchaseData);
				Log.d("dataSignature", dataSignature);

				Log.d("ActivityResult", "success");
				
			} else {
				
				Log.d("ActivityResult", "fail");

			}
		}

	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			Log.d("onIabPurchaseFinished", "fail");
			Log.d("resultRespone", result.getResponse() + "");
			// 7: item already owned, so set up again and query the inventory
			if (result.getResponse() == 7) {
				
				disposeBillingHelper();
				billingHelper = new IabHelper(this, BASE_64_KEY);
				billingHelper.startSetup(this);
				isPurchase = true;
				isBillingSupport = false;

				Log.d("onIabPurchaseFinished", isBillingSupport + "");

			} else {
				dealWithPurchaseFailed(result);
			}

		} else {
			// Purchases of any other product are ignored without a dialog.
			if (!SKU.equals(info.getSku())) {
				return;
			} else {
				Log.d("onIabPurchaseFinished", "success");
				dealWithPurchaseSuccess(result, info);
			}
		}

	}

	/**
	 * Disposing lets the next callPurchase start from a new helper.
	 */
	protected void dealWithPurchaseFailed(IabResult result) {
		showDialogKid(getString(R.string.purchase_error));
		Log.d("Fail %s", result.getMessage());
		disposeBillingHelper();

	}

	/**
	 * With isRestore and isPurchase both false, the resulting inventory callback takes its
	 * first-purchase branch, which sends the LTV report and sets isFirstPurchase.
	 */
	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		billingHelper.queryInventoryAsync(this);

	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		if (result.isFailure()) {

			if (isRestore && isBillingSupport) {
				showDialogRestoreFailure(getString(R.string.restore_confirm_fail));
			}
		} else {

			mIsPremium = inv.hasPurchase(SKU);
			Log.d("Querry", isRestore + " - " + isPurchase + " - " + mIsPremium + " - " + isBillingSupport);
			if (mIsPremium) {
				if (isRestore && isBillingSupport) {
					showProgressDialog();

				} else if (isPurchase && isBillingSupport) {

					showProgressDialog();

				} else {
					SkuDetails skuDetails = inv.getSkuDetails(SKU);
					sendLtv(this, skuDetails.getSku(), skuDetails.getPrice());
					isFirstPurchase = mIsPremium;
					showProgressDialog();

				}
			} else {
				showDialogRestoreFailure(getString(R.string.restore_confirm_not_purchase));
			}

			Log.d("StatusPurchase", mIsPremium + "");
		}
	}

	/**
	 * Asks billing API version 3 for the details of SKU and keeps the price of the entry whose
	 * productId matches; on a non-OK response or any exception the stored price is the empty
	 * string.
	 */
	private void setPrice() {
		 ArrayList<String> skuList = new ArrayList<String> ();
		 skuList.add(SKU);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		String myItemPrice="";
		try {
			Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp",
					querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					String price = object.getString("price");
					if (sku.equals(SKU)) {
						myItemPrice = price;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("", "myItemPrice：" + myItemPrice);
		// store value
		mPrefPrice = KidsDoctor.this.getSharedPreferences("price_pre", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefPrice.edit();
		editor.putString("item_price", myItemPrice);
		editor.commit();
	}
	
	/**
	 * Returns the price stored by setPrice, or an empty string if none was stored.
	 */
	public static String getItemPrice() {
		Log.d("", "myItemPrice：" + mPrefPrice.getString("item_price", ""));
		return mPrefPrice.getString("item_price", "");
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity goes away so that its window does
		// not outlive the activity.
		if (pd != null) {
			pd.dismiss();
		}
		disposeBillingHelper();

		super.onDestroy();

		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Null-safe, and it always clears the field, so it can be called repeatedly.
	 */
	private void disposeBillingHelper() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
	}

	/**
	 * The argument is ignored; the confirm button starts the purchase, which relies on googleSetUp
	 * having already created billingHelper.
	 */
	public static void googlePurchase(String purchase) {
		activity.showDialogConfirm("");
	}

	public static void googleSetUp(String setUP) {
		activity.callPurchase();
	}

	public static void googleRestore(String restore) {
		activity.callRestore();
	}

	/**
	 * The screen name is set only for this one hit and cleared afterwards, so later event hits do
	 * not carry it.
	 */
	public static void trackView(String label) {
		trackView = label;
		tracker.set("&cd", label);
		tracker.send(MapBuilder.createAppView().build());
		tracker.set("&cd", null);
	}

	/**
	 * The int value is widened to long because MapBuilder.createEvent takes a Long.
	 */
	public static void trackEvent(String category, String action, String label,
			int value) {
		System.out.println("send track cate: " + category);
		tracker.send(MapBuilder.createEvent(category, action, label, (long) value)
				.build());

	}

	/**
	 * True only when there is an active network and it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		if ((networkInfo != null) && (networkInfo.isConnected())) {
			return true;
		}
		return false;
	}

	/**
	 * Tapping OK tells native code that setup failed.
	 */
	public void showDialogKid(final String pTitle) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("");
				dialog.setMessage(pTitle);
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								onSetUpFinish(false);
							}
						});
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	/**
	 * Tapping OK reports the premium state to native code, then resets every flow flag so the next
	 * restore or purchase starts clean.
	 */
	public void showDialogRestoreSuccess(final String pTitle) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("");
				dialog.setMessage(pTitle);
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								onPurchased(mIsPremium, SKU);
								isPurchase = false;
								isRestore = false;
								isBillingSupport = false;
								mIsPremium = false;
							}
						});
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	/**
	 * Tapping OK reports failure to native code and resets the same flags as the success dialog.
	 */
	public void showDialogRestoreFailure(final String pTitle) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("");
				dialog.setMessage(pTitle);
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								onSetUpFinish(false);
								isPurchase = false;
								isRestore = false;
								isBillingSupport = false;
								mIsPremium = false;
							}
						});
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	/**
	 * The guard flag is set on the calling thread right after posting, so a second call made
	 * before the first dialog appears is dropped.
	 */
	public void showDialogConfirm(final String pTitle) {
		if (!isPressPurchase) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					AlertDialog.Builder dialog = new AlertDialog.Builder(
							context);
					dialog.setTitle(R.string.purchase_title);
					dialog.setMessage(String.format(getString(
							R.string.purchase_confirm, getItemPrice())));
					// The positive slot carries the cancel label and the negative slot carries the
					// confirm label; only the confirm handler starts the purchase.
					dialog.setPositiveButton(R.string.cancel_button,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									isPressPurchase = false;
								}
							});
					dialog.setNegativeButton(R.string.confirm_button,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									isBillingSupport = true;
									activity.purchaseItem(SKU);

									isPressPurchase = false;
								}
							});
					dialog.setCancelable(false);

					dialog.show();

				}
			});
			isPressPurchase = true;
		}
	}

	/**
	 * Shows a spinner, sleeps 2000 ms off the UI thread, then picks the outcome on the UI thread:
	 * a restore is checked before an already-owned purchase, and a first purchase is reported
	 * straight to native code without a dialog.
	 */
	public void showProgressDialog() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				pd = MyProgressDialog
						.show(KidsDoctor.this.context, "", "");
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (pd != null) {
					pd.dismiss();

					if (isRestore && isBillingSupport && mIsPremium) {
						Log.d("Restore", "Restore");
						showDialogRestoreSuccess(getString(R.string.restore_confirm));
					} else if (isPurchase && isBillingSupport && mIsPremium) {
						Log.d("Purchase", "AlreadyPurchase");
						showDialogRestoreSuccess(getString(R.string.purchase_restore));

					} else if (isFirstPurchase) {
						Log.d("Restore", "Purchase success");
						onPurchased(mIsPremium, SKU);
						isFirstPurchase = false;
					}
				}

			}

		}.execute();
	}

	/**
	 * These are implemented in the native library loaded by the static block.
	 */
	private native void testCallBack();
	private native void onSetUpFinish(boolean isSuccess);
	private native void onPurchased(boolean isPremium, String sku);

}

/*
 * Stand-in for Play billing's in-app billing service (the store is not rebuilt). Its Stub is the
 * store itself: the price list that the host fills, and the items owned. It answers unpaid: nothing
 * is owned until a purchase screen's paid result, or a test's own call, adds it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface IInAppBillingService {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	class Stub extends Binder implements IInAppBillingService {

		/** Price of each SKU on sale, as the store shows it. */
		public final Map<String, String> prices = new HashMap<String, String>();
		/** SKUs that the user owns. */
		public final Set<String> owned = new HashSet<String>();

		public static IInAppBillingService asInterface(IBinder binder) {
			// A plain cast; AIDL's generated stub instead wraps a remote binder in a proxy.
			return (IInAppBillingService) binder;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
				throws RemoteException {
			ArrayList<String> details = new ArrayList<String>();
			try {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					if (prices.containsKey(sku)) {
						details.add(new JSONObject().put("productId", sku).put("type", type)
								.put("price", prices.get(sku)).toString());
					}
				}
			} catch (JSONException e) {
				throw new RemoteException(e.getMessage());
			}
			Bundle answer = new Bundle();
			// Always 0, whatever apiVersion and packageName are; the real service can return error
			// codes.
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}
	}
}

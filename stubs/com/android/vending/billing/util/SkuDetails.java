/*
 * Stand-in for Play billing's item details (billing is not rebuilt): the SKU and its price.
 */
package com.android.vending.billing.util;

public class SkuDetails {

	private final String sku;
	private final String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}

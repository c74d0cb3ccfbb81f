/*
 * Stand-in for Play billing's purchase record (billing is not rebuilt): the SKU bought.
 */
package com.android.vending.billing.util;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		// Holds only the SKU; the library's Purchase parses the purchase JSON.
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}

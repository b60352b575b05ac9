// Stand-in for Google Play's in-app billing, which can't be had here (see README.md).
package com.torretec.spellbook.util.billing;

/**
 * STAND-IN for Google Play's in-app billing purchase: the SKU bought.
 */
public class Purchase {

	private final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}

// Stand-in for Google Play's in-app billing, which can't be had here (see README.md).
package com.torretec.spellbook.util.billing;

/**
 * STAND-IN for Google Play's in-app billing product details: SKU, price text and description.
 */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;
	private final String mDescription;

	SkuDetails(String sku, String price, String description) {
		mSku = sku;
		mPrice = price;
		mDescription = description;
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}
}

// Stand-in for Google Play's in-app billing, which can't be had here (see README.md).
package com.torretec.spellbook.util.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Google Play's in-app billing inventory: the purchases owned and the details of the
 * SKUs asked, by SKU.
 */
public class Inventory {

	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}

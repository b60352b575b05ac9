// Stand-in for Google Play's in-app billing, which can't be had here (see README.md).
package com.torretec.spellbook.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * STAND-IN for Google Play's in-app billing helper, which can't be had here. It answers unpaid:
 * setup succeeds, the inventory holds details for each SKU asked and no purchase, a purchase flow
 * ends in a failure result, and consuming an owned purchase succeeds and removes it. Only a test's
 * own call (testOwn, testPay, testFailSetup) may make a SKU owned, a purchase paid or setup fail;
 * testReset clears them. Listeners are called at once, on the caller's thread.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final Set<String> sOwned = new HashSet<String>();
	private static boolean sPaid;
	private static boolean sSetupFails;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(sSetupFails
				? new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing service unavailable")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (String sku : sOwned) {
			inv.addPurchase(new Purchase(sku));
		}
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				inv.addSkuDetails(new SkuDetails(sku, "unpaid", "Gold (" + sku + ")"));
			}
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!sPaid) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase not paid"), null);
			return;
		}
		sOwned.add(sku);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean owned = sOwned.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, owned
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Item not owned: " + purchase.getSku()));
	}

	public void dispose() {
	}

	/** Test only: the store then reports this SKU as owned. */
	public static void testOwn(String sku) {
		sOwned.add(sku);
	}

	/** Test only: purchase flows then end paid. */
	public static void testPay(boolean paid) {
		sPaid = paid;
	}

	/** Test only: setup then fails. */
	public static void testFailSetup(boolean fails) {
		sSetupFails = fails;
	}

	/** Test only: back to unpaid, nothing owned, setup working. */
	public static void testReset() {
		sOwned.clear();
		sPaid = false;
		sSetupFails = false;
	}
}

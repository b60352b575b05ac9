/*
 * Sells three in-app gold packs through the IabHelper billing wrapper and credits the gold to the
 * local spell database. onCreate opens the database and starts billing setup. When setup succeeds,
 * an inventory query fills in prices and descriptions, handles packs already owned, shows the
 * product list and wires the click listeners. A click starts the purchase flow, whose result comes
 * back through onActivityResult into the helper. The large pack is credited 1000 gold directly,
 * while medium and small are consumed first and credited in the consume callback; any credit sets
 * RESULT_OK and finishes the activity.
 */
package com.torretec.spellbook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torretec.spellbook.R;
import com.torretec.spellbook.SpellDbAdapter;
import com.torretec.spellbook.util.LogUtil;
import com.torretec.spellbook.util.billing.IabHelper;
import com.torretec.spellbook.util.billing.IabResult;
import com.torretec.spellbook.util.billing.Inventory;
import com.torretec.spellbook.util.billing.Purchase;
import com.torretec.spellbook.util.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GoogleStoreActivity extends SpellbookActivity {

	private static final String SKU_LARGE = "gold.large.managed";
	private static final String SKU_MEDIUM = "gold.medium";
	private static final String SKU_SMALL = "gold.small";
	/**
	 * Request code given to launchPurchaseFlow, which lets handleActivityResult recognise the
	 * billing result when it comes back through onActivityResult.
	 */
	static final int RC_REQUEST = 70241;
	private SpellDbAdapter mDbHelper;
	private LogUtil log = new LogUtil(GoogleStoreActivity.class.getSimpleName());
	private IabHelper mHelper;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database stays open for the life of the activity because the billing listeners can
		// credit gold at any point before onDestroy closes it.
		mDbHelper = new SpellDbAdapter(this);
		mDbHelper.open();
		setContentView(R.layout.buy_gold);
		setupIab();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		log.d("Destroying helper.");
		// Disposing releases the billing helper before the database is closed, and clearing the
		// field drops the reference to the disposed helper.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		mDbHelper.close();
	}

	/**
	 * Setup is asynchronous, so the inventory query can only start inside the setup callback. If
	 * setup fails, the error view replaces the loading view and the buy buttons are never wired.
	 */
	private void setupIab() {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					log.e("Problem setting up In-app Billing: " + result);
					showError();
					return;
				}

				log.d("In-app Billing successfully set up");

				List<String> skuList = new ArrayList<String>(); // in-app skus
				skuList.add(SKU_LARGE);
				skuList.add(SKU_MEDIUM);
				skuList.add(SKU_SMALL);

				// Passing true requests SKU details as well as purchases; setupProductView needs
				// these details for the price and description of every row.
				mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
			}
		});
	}

	protected void showError() {
		findViewById(R.id.loading).setVisibility(View.GONE);
		findViewById(R.id.error).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs only after a successful inventory query, so a click can never reach mHelper before
	 * billing setup has completed.
	 */
	protected void setupButtons() {
		LinearLayout smallGold = (LinearLayout) findViewById(R.id.small_gold_layout);
		LinearLayout medGold = (LinearLayout) findViewById(R.id.med_gold_layout);
		LinearLayout largeGold = (LinearLayout) findViewById(R.id.large_gold_layout);

		smallGold.setOnClickListener(smallGoldListener);
		medGold.setOnClickListener(medGoldListener);
		largeGold.setOnClickListener(largeGoldListener);
	}

	private View.OnClickListener smallGoldListener = new View.OnClickListener() {
		public void onClick(View view) {
			log.d("buying: smallGold sku: " + SKU_SMALL);
			String payload = "";
			mHelper.launchPurchaseFlow(GoogleStoreActivity.this, SKU_SMALL, RC_REQUEST, mPurchaseFinishedListener, payload);
		}
	};

	private View.OnClickListener medGoldListener = new View.OnClickListener() {
		public void onClick(View view) {
			log.d("buying: mediumGold sku: " + SKU_MEDIUM);
			String payload = "";
			mHelper.launchPurchaseFlow(GoogleStoreActivity.this, SKU_MEDIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
		}
	};

	private View.OnClickListener largeGoldListener = new View.OnClickListener() {
		public void onClick(View view) {
			log.d("buying: largeGold sku: " + SKU_LARGE);
			String payload = "";
			mHelper.launchPurchaseFlow(GoogleStoreActivity.this, SKU_LARGE, RC_REQUEST, mPurchaseFinishedListener, payload);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.log("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The helper returns true when it claims the result as a purchase response and then
		// reports it to mPurchaseFinishedListener; any other result goes to the superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			LogUtil.log("onActivityResult handled by IABUtil.");
		}
	}

	/** Listener that's called when we finish querying the items we own */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogUtil.log("Query inventory finished.");
			if (result.isFailure()) {
				LogUtil.logE("Failed to query inventory: " + result);
				showError();
				return;
			}

			log.d("Query inventory was successful.");

			// An owned large pack is credited 1000 gold and the activity finishes; otherwise its
			// price row is filled in and shown.
			Purchase largePurchase = inventory.getPurchase(SKU_LARGE);
			if (largePurchase != null) {
				findViewById(R.id.large_gold_layout).setVisibility(View.GONE);
				mDbHelper.addGold(1000);
				setResult(RESULT_OK);
				finish();
			} else {
				setupProductView(SKU_LARGE, inventory);
			}

			// Owned medium or small purchases are consumed, and mConsumeFinishedListener credits
			// their gold. Their rows are filled in while that consumption runs.
			if (inventory.getPurchase(SKU_MEDIUM) != null) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_MEDIUM), mConsumeFinishedListener);
			}
			if (inventory.getPurchase(SKU_SMALL) != null) {
				mHelper.consumeAsync(inventory.getPurchase(SKU_SMALL), mConsumeFinishedListener);
			}
			setupProductView(SKU_MEDIUM, inventory);
			setupProductView(SKU_SMALL, inventory);

			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.productList).setVisibility(View.VISIBLE);
			
			setupButtons();
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				LogUtil.logE("Error purchasing: " + result);
				Toast.makeText(GoogleStoreActivity.this, "Purchase failed", Toast.LENGTH_LONG).show();
				return;
			}

			// Example: buying SKU_MEDIUM takes the consume path, and onConsumeFinished then adds
			// 75 gold.
			if (purchase.getSku().equals(SKU_LARGE)) {
				mDbHelper.addGold(1000);
				setResult(RESULT_OK);
				finish();
			} else {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				String sku = purchase.getSku();
				// Only medium or small purchases are consumed here, so 15 is the small amount and
				// medium overrides it to 75. If consumption fails, nothing is credited and the
				// activity stays open.
				int addGold = 15;
				if (sku.equals(SKU_MEDIUM)) {
					addGold = 75;
				}
				mDbHelper.addGold(addGold);
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	/**
	 * Maps the SKU to its label and view ids, and any SKU other than large or medium falls to the
	 * small row. For example, the price text for medium becomes "75 gp - " followed by the store
	 * price.
	 */
	private void setupProductView(String sku, Inventory inventory) {
		String amount;
		int priceViewId;
		int descViewId;
		int productId;
		if (sku.equals(SKU_LARGE)) {
			amount = "1000 gp - ";
			priceViewId = R.id.price_large;
			descViewId = R.id.product_description_large;
			productId = R.id.large_gold_layout;
		} else if (sku.equals(SKU_MEDIUM)) {
			amount = "75 gp - ";
			priceViewId = R.id.price_medium;
			descViewId = R.id.product_description_medium;
			productId = R.id.med_gold_layout;
		} else {
			amount = "15 gp - ";
			priceViewId = R.id.price_small;
			descViewId = R.id.product_description_small;
			productId = R.id.small_gold_layout;
		}
		// Details are present because the query asked for them for all three SKUs.
		SkuDetails details = inventory.getSkuDetails(sku);
		((TextView) findViewById(priceViewId)).setText(amount + details.getPrice());
		((TextView) findViewById(descViewId)).setText(details.getDescription());
		findViewById(productId).setVisibility(View.VISIBLE);
	}
}

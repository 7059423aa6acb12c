/*
 * Sells one in-app item through the Google Play billing service and reports each step in a status
 * line. onCreate assembles a key and calls startBilling, which creates the BillingHelper and binds
 * to the service; when setup succeeds the setup listener queries the inventory, and
 * inventoryListener fills the UI and remembers any owned purchase. onClick then retries, consumes
 * that purchase on a background thread, or starts the buy flow, whose result comes back through
 * onActivityResult to the helper. The loading and button layouts toggle through setLoading.
 * onDestroy disposes the helper (or defers that while an async call runs) and nulls the field,
 * which every listener checks before touching it.
 */
package com.lorretix.chemistry;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretix.chemistry.billing.BillingHelper;
import com.lorretix.chemistry.billing.BillingResult;
import com.lorretix.chemistry.billing.BillingServiceConnection;
import com.lorretix.chemistry.billing.ConsumeRunnable;
import com.lorretix.chemistry.billing.Inventory;
import com.lorretix.chemistry.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class BuyActivity extends Activity {
	/**
	 * The owned purchase found by the last inventory query; it is null until then, and the consume
	 * branch of onClick checks for null before using it.
	 */
	private Purchase purchase = null;
	BillingHelper billingHelper;
	/**
	 * Product id used for the buy intent, the inventory query and the purchase check; the
	 * inventory listener looks up the same literal directly, so changing this value alone does not
	 * change those lookups.
	 */
	final String skuId = "sku_help";
	TextView statusView;
	LinearLayout loadingLayout, buttonsLayout;

	/**
	 * Runs when queryInventoryAsync finishes. On failure it shows only the retry button; on
	 * success it shows the buy button, the price and the description, and enables buy or consume
	 * depending on whether the item is already owned.
	 */
	BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(
				BillingResult result,
				Inventory inv) {
			if (billingHelper == null) {

			} else {
				setLoading(false);
				if (result.isFailure()) {
					setStatus("\nошибка при запросе информации о товаре. ");
					findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_buy).setVisibility(View.GONE);

				} else {
					findViewById(R.id.btn_retry).setVisibility(View.GONE);
					findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);

					Log.d("onQueryInvFinished", "ok");
					Log.d("onQueryInvFinished", inv.getSkuDetails("sku_help").price);
					setStatus("\nинформация о товаре получена: \n" + "цена: "
							+ inv.getSkuDetails("sku_help").price + "\nописание: "
							+ inv.getSkuDetails("sku_help").description);

					// An item that is already owned gets the same two preference values that a
					// successful purchase writes below, so both paths leave the preferences in the
					// same state.
					if (inv.hasPurchase("sku_help")) {

						setStatus("\nпокупка была совершена ранее, справка снова доступна, перейдите в меню");
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(BuyActivity.this);
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("one key", "n");
						ed.putString("two key", "\u043e");
						ed.commit();

					}

					purchase = inv.purchaseMap.get("sku_help");

					// Buy is enabled only while the item is not owned, and consume only while it
					// is, so exactly one of the two is active after a successful query.
					if (findViewById(R.id.btn_buy) != null) {
						findViewById(R.id.btn_buy).setEnabled(
								!inv.hasPurchase("sku_help"));
					}

					if (findViewById(R.id.btn_consume) != null) {
						findViewById(R.id.btn_consume).setEnabled(
								inv.hasPurchase("sku_help"));
					}

				}

			}

		}

	};

	/**
	 * Dispatches the three buttons by view id.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_retry:
			view.setVisibility(View.GONE);
			findViewById(R.id.btn_buy).setVisibility(View.VISIBLE);
			// Rebuilds the same key as onCreate; because billingHelper is already set after the
			// first call, startBilling then only repeats the inventory query.
			String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w"
					+ getResources().getString(R.string.some_half)
					+ MenuActivity.billingPublicKey;
			startBilling(base64EncodedPublicKey);
			break;

		case R.id.btn_consume:
			setLoading(true);

			if (purchase != null) {

				try {
					BillingHelper helper = billingHelper;
					// On success consume is disabled and buy re-enabled, so the item can be bought
					// again; on failure the buttons stay as they were.
					BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {

						@Override
						public void onConsumeFinished(
								BillingResult res) {
							setLoading(false);
							setStatus("\nconsumed item: " + res);

							if (findViewById(R.id.btn_consume) != null) {
								findViewById(R.id.btn_consume).setEnabled(
										res.isFailure());
								findViewById(R.id.btn_buy).setEnabled(
										res.isSuccess());

							}

							if (res.isFailure()) {
								Log.d("consume item", "failure");
							}

						}
					};
					// Both checks throw BillingException before flagStartAsync runs, so a failed
					// check never leaves the helper marked busy.
					helper.checkNotDisposed();
					helper.checkSetupDone("consume");
					List<Purchase> purchases = new ArrayList<Purchase>();
					purchases.add(purchase);
					// Created on the UI thread, so it is bound to the main looper and the consume
					// listener can update views.
					Handler handler = new Handler();
					helper.flagStartAsync("consume");
					// Consume on a background thread, the listener is called through the handler
					new Thread(new ConsumeRunnable(helper, purchases, consumeListener, handler)).start();
				} catch (BillingHelper.BillingException e) {
					e.printStackTrace();
				}
			} else {
				setStatus("purchase is null");
			}
			break;

		case R.id.btn_buy:

			setStatus("\nпокупка...");
			setLoading(true);
			buttonsLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			try {
				BillingHelper helper = billingHelper;
				BillingHelper.PurchaseFinishedListener purchaseListener =
						new BillingHelper.PurchaseFinishedListener() {

							// Accepts a purchase only if its developer payload equals the one sent
							// to getBuyIntent and its sku is this product; only then are the
							// preferences written and the screen closed.
							@Override
							public void onPurchaseFinished(
									BillingResult res,
									Purchase purc) {
								setLoading(false);
								if (billingHelper == null) {

								} else {
									if (res.isFailure()) {
										setStatus("\nошибка при покупке.");

									} else if (!purc
											.developerPayload.equals("bubuka")) {
										setStatus("\nневерные данные.");
									} else if (purc.sku
											.equals(skuId)) {
										setStatus("\nПокупка успешна. Перейдите в основное меню.");

										SharedPreferences sp = PreferenceManager
												.getDefaultSharedPreferences(BuyActivity.this);
										SharedPreferences.Editor ed = sp.edit();
										ed.putString("one key", "n");
										ed.putString("two key", "\u043e");
										ed.commit();

										Toast t = Toast
												.makeText(
														BuyActivity.this,
														"Спасибо за покупку! Материалы теперь доступны в меню.",
														Toast.LENGTH_SHORT);
										t.show();

										// Gives the toast time to show: after 3000 ms the activity
										// finishes unless it is already finishing.
										Thread waiter = new Thread(
												new Runnable() {
													public void run() {
														try {
															Thread.sleep(3000);
															if (!isFinishing()) {
																finish();
															}

														} catch (InterruptedException e) {

															e.printStackTrace();
														}
													}
												});
										waiter.start();

									} else {

										setStatus("покупка успешна  :"
												+ purc.sku);

									}

								}

							}

						};
				// Marks the helper busy; every failure path below calls flagEndAsync before
				// reporting to the listener, so the helper is not left busy.
				helper.checkNotDisposed();
				helper.checkSetupDone("launchPurchaseFlow");
				helper.flagStartAsync("launchPurchaseFlow");
				if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
					BillingResult result = new BillingResult(-1009,
							"Subscriptions are not available.");
					helper.flagEndAsync();
					purchaseListener.onPurchaseFinished(result, null);
				} else {
					try {
						helper.logDebug("Constructing buy intent for " + skuId
								+ ", item type: " + "inapp");
						// Asks version 3 of the billing API for a buy intent; the last argument is
						// the payload that comes back on the purchase and is compared in the
						// listener.
						Bundle buyIntentBundle = helper.service.getBuyIntent(3,
								helper.context.getPackageName(), skuId, "inapp", "bubuka");
						// Zero is the service's OK code; any other code is reported to the
						// listener as a failed purchase.
						int response = helper.getResponseCodeFromBundle(buyIntentBundle);
						if (response != 0) {
							helper.logError("Unable to buy item, Error response: "
									+ BillingHelper.getResponseDesc(response));
							helper.flagEndAsync();
							purchaseListener.onPurchaseFinished(
									new BillingResult(response, "Unable to buy item"), null);
						} else {
							PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
									.getParcelable("BUY_INTENT");
							helper.logDebug("Launching buy intent for " + skuId
									+ ". Request code: 1005");
							// Request code, listener and item type are kept on the helper so
							// handleActivityResult can match the 1005 result sent back through
							// onActivityResult.
							helper.requestCode = 1005;
							helper.purchaseListener = purchaseListener;
							helper.purchasingItemType = "inapp";
							startIntentSenderForResult(pendingIntent.getIntentSender(), 1005,
									new Intent(), 0, 0, 0);
						}
					} catch (IntentSender.SendIntentException e) {
						// The negative codes are local codes that keep these launch errors apart
						// from the codes the billing service returns.
						helper.logError("SendIntentException while launching purchase flow for sku "
								+ skuId);
						e.printStackTrace();
						helper.flagEndAsync();
						purchaseListener.onPurchaseFinished(
								new BillingResult(-1004, "Failed to send intent."), null);
					} catch (RemoteException e) {
						helper.logError("RemoteException while launching purchase flow for sku "
								+ skuId);
						e.printStackTrace();
						helper.flagEndAsync();
						purchaseListener.onPurchaseFinished(
								new BillingResult(-1001, "Remote exception while starting purchase flow"),
								null);
					}
				}
			} catch (BillingHelper.BillingException e) {

				e.printStackTrace();
			}

			break;
		}
		;

	}

	/**
	 * Shows only the loading layout, with an empty status, until billing setup and the first
	 * inventory query finish.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		statusView = (TextView) findViewById(R.id.tv_status);

		statusView.setText("");

		loadingLayout = (LinearLayout) findViewById(R.id.ll_load);
		loadingLayout.setVisibility(View.VISIBLE);
		buttonsLayout = (LinearLayout) findViewById(R.id.ll_buy_btn);
		buttonsLayout.setVisibility(View.GONE);

		// The key is the concatenation of a literal prefix, a string resource and
		// MenuActivity.billingPublicKey, in that order.
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w"
				+ getResources().getString(R.string.some_half)
				+ MenuActivity.billingPublicKey;

		startBilling(base64EncodedPublicKey);
	}

	/**
	 * The first call creates the helper and binds to the billing service; later calls only query
	 * the inventory again.
	 */
	private void startBilling(String base64EncodedPublicKey) {
		if (billingHelper == null) {
			billingHelper = new BillingHelper(this, base64EncodedPublicKey);
			setStatus("соединение...");
			setLoading(true);
			BillingHelper helper = billingHelper;
			BillingHelper.SetupFinishedListener setupListener = new BillingHelper.SetupFinishedListener() {

				@Override
				public void onSetupFinished(
						BillingResult result) {
					setLoading(false);
					// A failed setup shows an error and stops, so no inventory query runs.
					if (!result.isSuccess()) {
						setStatus("\nошибка  инициализации.");
						return;
					}
					if (billingHelper == null) {

					} else {
						setStatus("\nсоединение установлено, получение информации о товаре...");
						List<String> additionalSkuList = new ArrayList<String>();
						additionalSkuList.add(skuId);
						setLoading(true);
						try {
							billingHelper.queryInventoryAsync(
									additionalSkuList,
									inventoryListener);
						} catch (BillingHelper.BillingException e) {
							e.printStackTrace();
						}
					}

				}

			};
			helper.checkNotDisposed();
			if (helper.setupDone) {
				throw new IllegalStateException("IAB helper is already set up.");
			}
			helper.logDebug("Starting in-app billing setup.");
			// The connection is given the setup listener, so the setup result is reported once the
			// service is bound.
			helper.serviceConnection = new BillingServiceConnection(helper, setupListener);
			// Bind to the Play Store billing service if the device has it
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			// Limits the bind intent to the Play Store package.
			serviceIntent.setPackage("com.android.vending");
			List<ResolveInfo> services = helper.context.getPackageManager()
					.queryIntentServices(serviceIntent, 0);
			// If no service answers the intent, setup reports code 3 (billing unavailable) at
			// once, without binding, and the listener shows the init error.
			if (services != null && !services.isEmpty()) {
				helper.context.bindService(serviceIntent, helper.serviceConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				setupListener.onSetupFinished(new BillingResult(3,
						"Billing service unavailable on device."));
			}
		} else {
			List<String> additionalSkuList = new ArrayList<String>();
			additionalSkuList.add(skuId);
			setLoading(true);
			try {
				billingHelper.queryInventoryAsync(additionalSkuList,
						inventoryListener);
			} catch (BillingHelper.BillingException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Under asyncLock a running operation only sets disposeAfterAsync, so the helper is disposed
	 * later rather than in the middle of a call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingHelper != null) {
			BillingHelper helper = billingHelper;
			// Dispose only after a running async operation has finished
			synchronized (helper.asyncLock) {
				if (helper.asyncInProgress) {
					helper.logDebug("Will dispose after async operation finishes.");
					helper.disposeAfterAsync = true;
				} else {
					try {
						helper.dispose();
					} catch (BillingHelper.BillingException e) {

					}
				}
			}
		}

		// Nulling the field makes listeners that fire after destruction fall into their null
		// branch instead of updating views.
		billingHelper = null;
	}

	/**
	 * Replaces the whole text; earlier messages are not kept.
	 */
	private void setStatus(String string) {
		if (statusView != null) {
			statusView.setText(string);
		}

	}

	/**
	 * Keeps exactly one of the two layouts visible; before onCreate assigns them it does nothing.
	 */
	private void setLoading(boolean b) {
		if (buttonsLayout != null && loadingLayout != null) {
			if (b) {
				buttonsLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				buttonsLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The default handling runs only when a helper exists and reports that it did not handle the
	 * request code.
	 */
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode,
			Intent data) {

		// Pass on the activity result to the helper for handling
		if (billingHelper != null
				&& !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

}

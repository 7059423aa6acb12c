/*
 * Holds the state of one connection to the store's billing service (API version 3). The caller
 * binds the service with a BillingServiceConnection, which sets service and setupDone; the
 * operations work only after that. Operations run one at a time: flagStartAsync reserves the
 * helper under asyncLock, and flagEndAsync releases it on the thread that finishes the work.
 * Results come back through the listeners. dispose refuses to run during an operation, and
 * flagEndAsync then performs a disposal that was deferred through disposeAfterAsync.
 */
package com.lorretix.chemistry.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3). BuyActivity binds the service through
 * a BillingServiceConnection and drives the purchase flow; the helper holds the state that they
 * share and runs one asynchronous operation at a time. It keeps the key that it is given and makes
 * no signature check.
 */
public final class BillingHelper {
    /**
     * Store response codes are 0 and up; the helper's own codes count down from -1000.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * getResponseDesc looks up helper codes at index -1000 - code, so -1005 is at index 5 of its
     * table.
     */
    static final int HELPER_REMOTE_EXCEPTION = -1001;
    static final int HELPER_BAD_RESPONSE = -1002;
    static final int HELPER_USER_CANCELLED = -1005;
    static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int HELPER_UNKNOWN_ERROR = -1008;
    static final int HELPER_INVALID_CONSUMPTION = -1010;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(BillingResult result);
    }

    /** A billing operation that could not be carried out. */
    public static final class BillingException extends Exception {
        /**
         * Carries the code and message that queryInventoryAsync reports to its listener when an
         * operation fails.
         */
        final BillingResult result;

        BillingException(int response, String message) {
            super(message);
            result = new BillingResult(response, message);
        }
    }

    /**
     * Set to the application context in the constructor and set to null by dispose.
     */
    public Context context;
    final String publicKey;
    /**
     * Set when the service connects and cleared when it disconnects or the helper is disposed.
     */
    public IInAppBillingService service;
    public BillingServiceConnection serviceConnection;
    /**
     * Volatile because the setup callback sets it while operations on other threads read it.
     */
    public volatile boolean setupDone;
    public boolean subscriptionsSupported;
    /**
     * Volatile so that background threads see a dispose before they post a callback.
     */
    volatile boolean disposed;
    public final Object asyncLock = new Object();
    /**
     * Guarded by asyncLock; true from flagStartAsync until flagEndAsync.
     */
    public boolean asyncInProgress;
    /**
     * When set, flagEndAsync disposes the helper as soon as the running operation ends.
     */
    public boolean disposeAfterAsync;
    private String asyncOperation = "";
    /**
     * handleActivityResult handles only results that carry this request code.
     */
    public int requestCode;
    public PurchaseFinishedListener purchaseListener;
    /**
     * Stored in the Purchase that handleActivityResult builds.
     */
    public String purchasingItemType;

    public BillingHelper(Context context, String base64PublicKey) {
        // Keeps the application context rather than the caller, and dispose unbinds through this
        // same context, so the service should be bound through it.
        this.context = context.getApplicationContext();
        publicKey = base64PublicKey;
    }

    public void checkNotDisposed() {
        if (disposed) {
            // Unlike checkSetupDone, this throws an unchecked exception.
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) throws BillingException {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): billing helper is not set up.");
            throw new BillingException(HELPER_UNKNOWN_ERROR,
                    "Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) throws BillingException {
        // Testing and setting the flag under one lock makes the check and the reservation one
        // step. A second operation fails rather than waits.
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new BillingException(HELPER_UNKNOWN_ERROR, "Can't start async operation ("
                        + operation + ") because another async operation (" + asyncOperation
                        + ") is in progress.");
            }
            asyncOperation = operation;
            asyncInProgress = true;
            logDebug("Starting async operation: " + operation);
        }
    }

    public void flagEndAsync() {
        // Java locks are reentrant, so dispose can take asyncLock again from inside this block;
        // the flag is already cleared, so its check passes.
        synchronized (asyncLock) {
            logDebug("Ending async operation: " + asyncOperation);
            asyncOperation = "";
            asyncInProgress = false;
            if (disposeAfterAsync) {
                try {
                    dispose();
                } catch (BillingException e) {
                    // A failed deferred disposal is only logged, because the caller has already
                    // gone.
                    logError(e.getMessage());
                }
            }
        }
    }

    public void dispose() throws BillingException {
        // The caller must catch this and set disposeAfterAsync instead; flagEndAsync then repeats
        // the disposal.
        synchronized (asyncLock) {
            if (asyncInProgress) {
                throw new BillingException(HELPER_UNKNOWN_ERROR, "Can't dispose because an async operation ("
                        + asyncOperation + ") is in progress.");
            }
        }
        logDebug("Disposing.");
        // Cleared first, so checkSetupDone rejects any later call.
        setupDone = false;
        if (serviceConnection != null && context != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                // never bound: the device has no billing service
            }
        }
        // Background threads read this before posting, so no listener runs after this point.
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /** Reads the store's inventory on a background thread and reports on the calling thread. */
    public void queryInventoryAsync(final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) throws BillingException {
        // The Handler is bound to the calling thread's Looper, which must exist; results are
        // posted to that thread. It is created before the checks, so a thread without a Looper
        // fails before the helper is reserved.
        final Handler handler = new Handler();
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The work runs in order, purchases then product details. The first failure skips the
        // rest, and its code is reported together with whatever part of the inventory was already
        // filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful.");
                final Inventory inv = new Inventory();
                try {
                    queryPurchases(inv);
                    querySkuDetails(inv, moreSkus);
                } catch (BillingException e) {
                    result = e.result;
                } catch (RemoteException e) {
                    result = new BillingResult(HELPER_REMOTE_EXCEPTION,
                            "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(HELPER_BAD_RESPONSE,
                            "Error parsing JSON response while refreshing inventory.");
                }
                // The operation ends before the callback, so the listener may start another one. A
                // deferred dispose happens here, which sets disposed and suppresses the callback
                // below.
                flagEndAsync();
                final BillingResult outcome = result;
                if (!disposed) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(outcome, inv);
                        }
                    });
                }
            }
        }).start();
    }

    private void queryPurchases(Inventory inv) throws BillingException, RemoteException, JSONException {
        // The continuation token sent is null and none returned is followed, so only the first
        // page of purchases is read.
        Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
        int response = getResponseCodeFromBundle(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new BillingException(response, "Error refreshing inventory (querying owned items).");
        }
        for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
            Purchase purchase = new Purchase("inapp", purchaseData);
            // Keyed by SKU, so two purchases of one SKU leave the later one.
            inv.purchaseMap.put(purchase.sku, purchase);
        }
    }

    private void querySkuDetails(Inventory inv, List<String> skus)
            throws BillingException, RemoteException, JSONException {
        Bundle query = new Bundle();
        // The caller's list is copied into an ArrayList, so moreSkus must not be null.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = service.getSkuDetails(3, context.getPackageName(), "inapp", query);
        int response = getResponseCodeFromBundle(details);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new BillingException(response, "Error refreshing inventory (querying prices of items).");
        }
        for (String product : details.getStringArrayList("DETAILS_LIST")) {
            SkuDetails sku = new SkuDetails(product);
            inv.skuMap.put(sku.sku, sku);
        }
    }

    /**
     * Handles the result that the store's purchase screen returns. Returns false when the request
     * code is not that of the purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        // Ends the purchase operation that the caller reserved with flagStartAsync before starting
        // the store's screen.
        flagEndAsync();
        // With no data the response is HELPER_BAD_RESPONSE, but a cancelled result is still
        // reported as user-cancelled. A call with RESULT_CANCELED and null data gives -1005.
        int response = data == null ? HELPER_BAD_RESPONSE : getResponseCodeFromBundle(data.getExtras());
        Purchase purchase = null;
        BillingResult result;
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                // Missing purchase data becomes "", which fails to parse and is reported as
                // HELPER_BAD_RESPONSE.
                purchase = new Purchase(purchasingItemType, purchaseData == null ? "" : purchaseData);
                result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                logError("Failed to parse purchase data: " + purchaseData);
                result = new BillingResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new BillingResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(HELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new BillingResult(HELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        // purchaseListener must be set here; dispose clears it, so this must not run after
        // disposal.
        purchaseListener.onPurchaseFinished(result, purchase);
        return true;
    }

    /** The store's response code in a bundle that it answered; none stands for success. */
    public int getResponseCodeFromBundle(Bundle bundle) {
        // A missing code counts as success. The value is read as a Number, so both Integer and
        // Long codes work.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }

    /**
     * Each entry already carries its number, so a description reads like "7:Item Already Owned".
     * Store codes are looked up directly and helper codes at -1000 - code. Example: -1010 is at
     * index 10, while 9 and -999 fall outside both tables and give "9:Unknown" and "-999:Unknown".
     */
    public static String getResponseDesc(int code) {
        String[] storeDescs = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable"
                + "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned")
                .split("/");
        String[] helperDescs = ("-1000:Error/-1001:Remote exception during initialization/-1002:Bad response received"
                + "/-1003:Purchase signature verification failed/-1004:Send intent failed"
                + "/-1005:User cancelled/-1006:Unknown purchase response/-1007:Missing token"
                + "/-1008:Unknown error/-1009:Subscriptions not available/-1010:Invalid consumption attempt")
                .split("/");
        if (code <= -1000 && -1000 - code < helperDescs.length) {
            return helperDescs[-1000 - code];
        }
        if (code >= 0 && code < storeDescs.length) {
            return storeDescs[code];
        }
        return code + ":Unknown";
    }

    public void logDebug(String msg) {
        Log.d("BillingHelper", msg);
    }

    public void logError(String msg) {
        Log.e("BillingHelper", "Billing error: " + msg);
    }
}

/*
 * Consumes each purchase in turn on the thread that runs it, stopping at the first failure. It
 * then ends the helper's async operation and posts the last result to the handler's thread. An
 * empty list reports success. The callback is skipped when the helper has been disposed or no
 * listener was given.
 */
package com.lorretix.chemistry.billing;

import android.os.Handler;
import android.os.RemoteException;

import java.util.List;

/**
 * Consumes purchases through the store's billing service, off the main thread, and reports the
 * outcome through the handler. The operation was started with flagStartAsync and ends here.
 */
public final class ConsumeRunnable implements Runnable {
    private final BillingHelper helper;
    private final List<Purchase> purchases;
    private final BillingHelper.ConsumeFinishedListener listener;
    private final Handler handler;

    public ConsumeRunnable(BillingHelper helper, List<Purchase> purchases,
                           BillingHelper.ConsumeFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        BillingResult result = new BillingResult(BillingHelper.BILLING_RESPONSE_RESULT_OK,
                "Successful consume.");
        for (Purchase purchase : purchases) {
            // The result kept is that of the last purchase tried, which is the failing one when
            // the loop breaks.
            result = consume(purchase);
            if (result.isFailure()) {
                break;
            }
        }
        // Ends the operation before posting, which also runs any disposal that was deferred while
        // consuming.
        helper.flagEndAsync();
        if (!helper.disposed && listener != null) {
            final BillingResult outcome = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(outcome);
                }
            });
        }
    }

    private BillingResult consume(Purchase purchase) {
        // Only in-app items can be consumed; any other type fails with HELPER_INVALID_CONSUMPTION
        // without calling the store.
        if (!"inapp".equals(purchase.itemType)) {
            return new BillingResult(BillingHelper.HELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        try {
            helper.logDebug("Consuming sku: " + purchase.sku + ", token: " + purchase.token);
            // The token comes from the purchase data and may be "" when the data had none.
            int response = helper.service.consumePurchase(3, helper.context.getPackageName(),
                    purchase.token);
            return new BillingResult(response, response == BillingHelper.BILLING_RESPONSE_RESULT_OK
                    ? "Successfully consumed sku: " + purchase.sku
                    : "Error consuming sku " + purchase.sku);
        } catch (RemoteException e) {
            return new BillingResult(BillingHelper.HELPER_REMOTE_EXCEPTION,
                    "Remote exception while consuming. PurchaseInfo: " + purchase.sku);
        }
    }
}

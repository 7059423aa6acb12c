/*
 * Runs when the billing service binds: stores its interface in the helper, checks that in-app
 * billing is supported, records subscription support, and sets setupDone. Every path ends with
 * exactly one call to the setup listener, except a binding that arrives after dispose, which is
 * ignored.
 */
package com.lorretix.chemistry.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the helper's setup once the store's billing service is bound: checks that in-app
 * billing (and subscriptions) are supported and tells the listener the outcome.
 */
public final class BillingServiceConnection implements ServiceConnection {
    private final BillingHelper helper;
    private final BillingHelper.SetupFinishedListener listener;

    public BillingServiceConnection(BillingHelper helper, BillingHelper.SetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Binding can complete after dispose; in that case setup is dropped and the listener is
        // never called.
        if (helper.disposed) {
            return;
        }
        helper.logDebug("Billing service connected.");
        // Stored before the checks, so every later call goes through this instance.
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        String packageName = helper.context.getPackageName();
        try {
            int response = helper.service.isBillingSupported(3, packageName, "inapp");
            if (response != BillingHelper.BILLING_RESPONSE_RESULT_OK) {
                // Without in-app support, setupDone stays false and the listener receives the
                // store's own code.
                listener.onSetupFinished(new BillingResult(response,
                        "Error checking for billing v3 support."));
                return;
            }
            // Subscription support is only recorded; failing this check does not fail setup.
            helper.subscriptionsSupported = helper.service.isBillingSupported(3, packageName, "subs")
                    == BillingHelper.BILLING_RESPONSE_RESULT_OK;
            // Set before the listener runs, so the listener can start queryInventoryAsync, which
            // requires it.
            helper.setupDone = true;
        } catch (RemoteException e) {
            listener.onSetupFinished(new BillingResult(BillingHelper.HELPER_REMOTE_EXCEPTION,
                    "RemoteException while setting up in-app billing."));
            return;
        }
        listener.onSetupFinished(new BillingResult(BillingHelper.BILLING_RESPONSE_RESULT_OK,
                "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        helper.service = null;
    }
}

/*
 * Prepares Robolectric's simulated device for the app. installStore registers the service
 * component and its bind intent filter with the shadow package manager, then maps the bind intent
 * to the given binder, so it must run before the app binds. idleUntil lets replies posted to the
 * main thread arrive.
 */
package com.lorretix.chemistry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's part: the device's billing service, and waiting for the app's background work.
 */
final class Device {
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    /** Registers the store stand-in, with sku_help in its catalogue, as the device's billing service. */
    static StandInBillingService installStore(StandInBillingService store) throws Exception {
        store.addProduct("sku_help", "99 руб.", "Справка по всем темам");
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.android.vending",
                "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(BIND_ACTION));
        // The mapping is looked up by this intent, so its action and package must be the ones the
        // app binds with.
        Intent bind = new Intent(BIND_ACTION).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, store);
        return store;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each wait, so one that already holds returns at once;
        // when the rounds run out it returns without failing, leaving the check to the caller.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

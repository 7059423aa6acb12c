/*
 * Robolectric tests that run BuyActivity against a billing service installed with
 * Device.installStore and check the tv_status text and the keys in the default preferences that
 * RuleActivity reads. They cover a device with no store, a product that cannot be bought, an owned
 * purchase that restores the help and can be consumed, purchase results checked by their payload,
 * and a screen closed while a query is running. Background work is awaited through
 * Device.idleUntil.
 */
package com.lorretix.chemistry;

import static com.lorretix.chemistry.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.vending.billing.StandInBillingService;
import com.lorretix.chemistry.billing.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    /**
     * The default preferences, where a successful purchase writes "one key" and "two key".
     */
    static SharedPreferences keys() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String status(BuyActivity buy) {
        return text(buy.getWindow().getDecorView(), R.id.tv_status);
    }

    /** Opens the screen and waits until the store has answered. */
    static BuyActivity buy() throws InterruptedException {
        final BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // Waits until the status shows either the price or the notice of an earlier purchase,
        // meaning the store has answered.
        Device.idleUntil(() -> status(buy).contains("цена") || status(buy).contains("совершена ранее"));
        return buy;
    }

    @Test
    public void withoutAStoreTheScreenSaysSo() {
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // With no store installed the status reports the setup error at once, so there is nothing
        // to wait for.
        assertEquals("\nошибка  инициализации.", status(buy));
    }

    @Test
    public void theStoreShowsThePriceButSellsNothing() throws Exception {
        Device.installStore(new StandInBillingService());
        BuyActivity buy = buy();
        assertTrue(status(buy), status(buy).contains("цена: 99 руб.\nописание: Справка по всем темам"));
        assertTrue(buy.findViewById(R.id.btn_buy).isEnabled());
        assertFalse(buy.findViewById(R.id.btn_consume).isEnabled());
        // The buy intent from this store fails, so the status reports the error and neither key is
        // written.
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals("\nошибка при покупке.", status(buy));
        assertFalse(keys().contains("one key"));
        assertFalse(keys().contains("two key"));
    }

    @Test
    public void anOwnedPurchaseUnlocksTheHelpAndCanBeConsumed() throws Exception {
        StandInBillingService store = Device.installStore(new StandInBillingService());
        // An owned sku_help makes the inventory unlock the help without a new purchase.
        store.addPurchase("sku_help");
        final BuyActivity buy = buy();
        assertEquals("\nпокупка была совершена ранее, справка снова доступна, перейдите в меню", status(buy));
        RuleActivityTest.assertShowsEveryTheme();

        buy.findViewById(R.id.btn_consume).performClick();
        // Consuming runs in the background, so the test waits for the result line before checking
        // it.
        Device.idleUntil(() -> status(buy).contains("consumed item"));
        assertTrue(status(buy), status(buy).contains("Successfully consumed sku: sku_help"));
        // After consuming, the store lists no purchases and buying is possible again.
        assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertTrue(buy.findViewById(R.id.btn_buy).isEnabled());
    }

    @Test
    public void aPurchaseUnlocksTheHelpOnlyWithItsPayload() throws Exception {
        // The store's purchase screen, which the stand-in does not have
        Device.installStore(new StandInBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Bundle answer = new Bundle();
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(),
                        0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        BuyActivity buy = buy();
        buy.findViewById(R.id.btn_buy).performClick();
        // The store's screen never runs; each result goes straight to onActivityResult with code
        // 1005, which must equal the code BuyActivity's purchase flow uses, or
        // handleActivityResult ignores it. A new click is needed before each result, because each
        // result ends the operation.
        buy.onActivityResult(1005, Activity.RESULT_CANCELED, null);
        assertEquals("\nошибка при покупке.", status(buy));
        buy.findViewById(R.id.btn_buy).performClick();
        // A well-formed purchase with a different payload is refused and writes no key.
        buy.onActivityResult(1005, Activity.RESULT_OK, purchased("other"));
        assertEquals("\nневерные данные.", status(buy));
        assertFalse(keys().contains("one key"));

        buy.findViewById(R.id.btn_buy).performClick();
        buy.onActivityResult(1005, Activity.RESULT_OK, purchased("bubuka"));
        assertEquals("\nПокупка успешна. Перейдите в основное меню.", status(buy));
        RuleActivityTest.assertShowsEveryTheme();
    }

    @Test
    public void closingTheScreenDuringAQueryDisposesOnceItEnds() throws Exception {
        // The latch holds getPurchases on the query thread, so the query is still running when the
        // activity is destroyed.
        final CountDownLatch answer = new CountDownLatch(1);
        Device.installStore(new StandInBillingService() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getPurchases(apiVersion, packageName, type, token);
            }
        });
        ActivityController<BuyActivity> controller = Robolectric.buildActivity(BuyActivity.class).setup();
        MenuActivityTest.idle();
        BuyActivity buy = controller.get();
        BillingHelper helper = buy.billingHelper;
        ServiceConnection connection = helper.serviceConnection;
        // Destroying the screen during the query cannot dispose the helper, so disposal is
        // deferred and the connection is not yet unbound.
        controller.pause().stop().destroy();
        assertTrue(helper.disposeAfterAsync);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());

        answer.countDown();
        // Releasing the query lets flagEndAsync dispose the helper, which clears the context,
        // unbinds the connection once, and skips the inventory callback, so no price appears.
        Device.idleUntil(() -> helper.context == null);
        assertEquals(List.of(connection), shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections());
        assertFalse(status(buy).contains("цена"));
    }

    static Intent purchased(String payload) {
        // A successful result with response 0 and purchase data for sku_help. The token is under
        // "purchaseToken", which Purchase falls back to, and the payload is the one given.
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"sku_help\",\"purchaseToken\":\"t1\",\"developerPayload\":\"" + payload + "\"}");
    }
}

/*
 * Stand-in for the store's billing service (the store is not rebuilt). It keeps, in memory, a
 * catalogue that its maker fills (sku -> price, description) and the purchases owned, and
 * computes its answers from them. It answers unpaid: nothing is owned until a test's own call to
 * addPurchase, getBuyIntent sells nothing, and nothing is signed.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInBillingService extends IInAppBillingService.Stub {
    static final int OK = 0, BILLING_UNAVAILABLE = 3, ERROR = 6, ITEM_NOT_OWNED = 8;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** Purchase data by purchase token. */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();

    public void addProduct(String sku, String price, String description) throws JSONException {
        catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price", price).put("description", description));
    }

    public void addPurchase(String sku) throws JSONException {
        String token = "token-" + (owned.size() + 1) + "-" + sku;
        // The purchase data holds only productId and purchaseToken, whereas the store's also
        // carries fields such as orderId, purchaseTime and purchaseState.
        owned.put(token, new JSONObject().put("productId", sku).put("purchaseToken", token));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku).toString());
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        return response(ERROR);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) {
        // The store's service also returns INAPP_PURCHASE_ITEM_LIST beside the data list; this one
        // omits it and ignores type and continuationToken.
        ArrayList<String> data = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            data.add(purchase.toString());
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}

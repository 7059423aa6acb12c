/*
 * Parses the store's JSON purchase data. productId is required and throws JSONException when
 * absent; the payload defaults to "". The token is taken from "token", then "purchaseToken", else
 * "".
 */
package com.lorretix.chemistry.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store describes it in its purchase data (JSON).
 */
public final class Purchase {
    final String itemType;
    public final String sku;
    public final String developerPayload;
    final String token;

    Purchase(String itemType, String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.itemType = itemType;
        sku = json.getString("productId");
        developerPayload = json.optString("developerPayload");
        token = json.optString("token", json.optString("purchaseToken"));
    }
}

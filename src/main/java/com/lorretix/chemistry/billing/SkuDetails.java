/*
 * Parses a product entry of the store's JSON. productId is required; a missing price or
 * description becomes "".
 */
package com.lorretix.chemistry.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the store's catalogue, as the store describes it (JSON).
 */
public final class SkuDetails {
    final String sku;
    public final String price;
    public final String description;

    SkuDetails(String details) throws JSONException {
        JSONObject json = new JSONObject(details);
        sku = json.getString("productId");
        price = json.optString("price");
        description = json.optString("description");
    }
}

/*
 * Filled by queryInventoryAsync: products from getSkuDetails and owned purchases, both keyed by
 * SKU. A SKU that is missing gives null or false.
 */
package com.lorretix.chemistry.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store knows of this app's products: their details and the purchases owned.
 */
public final class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    public final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }
}

// Part of the stand-in for the store's billing library (not served here; see a_2): a product that the store sells, by its id.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String a() {
        return sku;
    }
}

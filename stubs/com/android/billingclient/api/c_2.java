// Part of the stand-in for the store's billing library (not served here; see a_2): the parameters of a purchase flow.
package com.android.billingclient.api;

public class c_2 {

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {

        public Builder b(SkuDetails skuDetails) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}

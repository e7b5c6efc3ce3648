// Part of the stand-in for the store's billing library (not served here; see a_2): which products' details to query, by id.
package com.android.billingclient.api;

import java.util.List;

public class g_2 {
    final List<String> skus;

    private g_2(List<String> skus) {
        this.skus = skus;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus;

        public a_2 b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public a_2 c(String type) {
            return this;
        }

        public g_2 a() {
            return new g_2(skus);
        }
    }
}

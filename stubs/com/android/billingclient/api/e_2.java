// Part of the stand-in for the store's billing library (not served here; see a_2): a product's details: its id and offers (d_2),
// each with pricing phases (c_2) of a billing period in ISO 8601 and a formatted price (b_2).
package com.android.billingclient.api;

import java.util.List;

public class e_2 {
    private final String productId;
    private final List<d_2> offers;

    public e_2(String productId, List<d_2> offers) {
        this.productId = productId;
        this.offers = offers;
    }

    public String a() {
        return productId;
    }

    public List<d_2> c() {
        return offers;
    }

    public static class d_2 {
        private final String offerId;
        private final c_2 pricingPhases;

        public d_2(String offerId, List<b_2> pricingPhases) {
            this.offerId = offerId;
            this.pricingPhases = new c_2(pricingPhases);
        }

        public String a() {
            return offerId;
        }

        public c_2 b() {
            return pricingPhases;
        }
    }

    public static class c_2 {
        private final List<b_2> pricingPhases;

        c_2(List<b_2> pricingPhases) {
            this.pricingPhases = pricingPhases;
        }

        public List<b_2> a() {
            return pricingPhases;
        }
    }

    public static class b_2 {
        private final String billingPeriod;
        private final String formattedPrice;

        public b_2(String billingPeriod, String formattedPrice) {
            this.billingPeriod = billingPeriod;
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return billingPeriod;
        }

        public String b() {
            return formattedPrice;
        }
    }
}

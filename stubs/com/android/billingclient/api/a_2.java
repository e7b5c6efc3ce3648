// Stand-in for the store's billing client (the store's library is not served here). It connects at once
// and answers unpaid: it holds no purchases, knows no products, and a purchase flow ends "canceled" (1).
// Only a test's own call (addProduct, addPurchase) makes it know a product or hold a purchase; then a
// purchase flow ends OK (0) with the purchases held. Answers come later, on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import billing.ProductDetailsListener;
import billing.PurchaseUpdateListener;
import billing.PurchasesQuery;
import billing.PurchasesQueryListener;
import billing.SetupListener;
import billing.SkuDetailsListener;

public class a_2 {
    private static final List<e_2> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchaseUpdateListener purchaseListener;
    private boolean ready;

    private a_2(PurchaseUpdateListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public static void addProduct(e_2 product) {
        products.add(product);
    }

    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** Forgets the products and purchases that were added. */
    public static void reset() {
        products.clear();
        purchases.clear();
    }

    public static Builder d(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchaseUpdateListener purchaseListener;

        public Builder b() {
            return this;
        }

        public Builder c(PurchaseUpdateListener purchaseListener) {
            this.purchaseListener = purchaseListener;
            return this;
        }

        public a_2 a() {
            return new a_2(purchaseListener);
        }
    }

    private static d_2 ok() {
        return new d_2(0, "");
    }

    public void h(SetupListener listener) {
        ready = true;
        handler.post(() -> listener.onSetupFinished(ok()));
    }

    public boolean b() {
        return ready;
    }

    public d_2 a(String feature) {
        return ok();
    }

    public void f(PurchasesQuery query, PurchasesQueryListener listener) {
        List<Purchase> held = new ArrayList<>(purchases);
        handler.post(() -> listener.onPurchasesQueried(ok(), held));
    }

    public void e(f_2 params, ProductDetailsListener listener) {
        List<e_2> found = new ArrayList<>();
        for (f_2.b_2 wanted : params.products) {
            for (e_2 product : products) {
                if (product.a().equals(wanted.productId)) {
                    found.add(product);
                }
            }
        }
        handler.post(() -> listener.onProductDetails(ok(), found));
    }

    public void g(g_2 params, SkuDetailsListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (e_2 product : products) {
            if (params.skus.contains(product.a())) {
                found.add(new SkuDetails(product.a()));
            }
        }
        handler.post(() -> listener.onSkuDetails(ok(), found));
    }

    public d_2 c(Activity activity, c_2 params) {
        List<Purchase> held = purchases.isEmpty() ? null : new ArrayList<>(purchases);
        d_2 result = held == null ? new d_2(1, "canceled") : ok();
        handler.post(() -> purchaseListener.onPurchaseUpdate(result, held));
        return ok();
    }
}

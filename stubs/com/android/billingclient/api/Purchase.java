// Part of the stand-in for the store's billing library (not served here; see a_2): a purchase that the store holds.
package com.android.billingclient.api;

public class Purchase {
}

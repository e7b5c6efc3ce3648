// Part of the stand-in for the store's billing library (not served here; see a_2): the result of a store call,
// its response code (0 OK, 1 canceled) and a debug message.
package com.android.billingclient.api;

public class d_2 {
    private final int responseCode;
    private final String debugMessage;

    public d_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }
}

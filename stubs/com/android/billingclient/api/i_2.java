// Stand-in for Google Play Billing's BillingResult, under the shortened name i_2 that its callers use.
package com.android.billingclient.api;

public class i_2 {
    private final int code;
    private final String message;

    public i_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getDebugMessage */
    public String a() {
        return message;
    }

    /** getResponseCode */
    public int b() {
        return code;
    }

    @Override
    public String toString() {
        return "code=" + code + " (" + message + ")";
    }
}

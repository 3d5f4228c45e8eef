// Stand-in for Google Play Billing's BillingResult.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getDebugMessage() {
        return message;
    }

    public int getResponseCode() {
        return code;
    }

    @Override
    public String toString() {
        return "code=" + code + " (" + message + ")";
    }
}

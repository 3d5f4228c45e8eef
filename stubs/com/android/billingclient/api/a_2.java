// Stand-in for Google Play Billing's AcknowledgePurchaseParams, under the shortened name a_2.
package com.android.billingclient.api;

public class a_2 {
    final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        /** setPurchaseToken */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public a_2 a() {
            if (purchaseToken == null) throw new IllegalArgumentException("Purchase token must be set");
            return new a_2(purchaseToken);
        }
    }
}

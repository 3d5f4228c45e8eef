// Stand-in for Google Play Billing's ConsumeParams, under the shortened name j_2.
package com.android.billingclient.api;

public class j_2 {
    final String purchaseToken;

    private j_2(String purchaseToken) {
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
        public j_2 a() {
            if (purchaseToken == null) throw new IllegalArgumentException("Purchase token must be set");
            return new j_2(purchaseToken);
        }
    }
}

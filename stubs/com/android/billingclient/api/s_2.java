// Stand-in for Google Play Billing's QueryPurchasesParams, under the shortened name s_2.
package com.android.billingclient.api;

public class s_2 {
    final String productType;

    private s_2(String productType) {
        this.productType = productType;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        /** setProductType */
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        /** build */
        public s_2 a() {
            if (productType == null) throw new IllegalArgumentException("Product type must be set");
            return new s_2(productType);
        }
    }
}

// Stand-in for Google Play Billing's QueryProductDetailsParams (with its Product), under the shortened
// names r_2 and r_2.b_2.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class r_2 {
    final List<b_2> products;

    private r_2(List<b_2> products) {
        this.products = products;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        /** setProductList */
        public Builder b(List<b_2> products) {
            this.products = new ArrayList<>(products);
            return this;
        }

        /** build */
        public r_2 a() {
            if (products == null || products.isEmpty()) throw new IllegalArgumentException("Product list must be set");
            return new r_2(products);
        }
    }

    /** Product */
    public static class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            /** setProductId */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** setProductType */
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /** build */
            public b_2 a() {
                if (productId == null || productType == null) throw new IllegalArgumentException("Product id and type must be set");
                return new b_2(productId, productType);
            }
        }
    }
}

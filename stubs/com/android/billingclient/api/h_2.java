// Stand-in for Google Play Billing's BillingFlowParams (with its ProductDetailsParams), under the
// shortened names h_2 and h_2.b_2.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    final List<b_2> productDetailsParams;
    final boolean offerPersonalized;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;

    private h_2(Builder b) {
        productDetailsParams = b.productDetailsParams;
        offerPersonalized = b.offerPersonalized;
        obfuscatedAccountId = b.obfuscatedAccountId;
        obfuscatedProfileId = b.obfuscatedProfileId;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> productDetailsParams = new ArrayList<>();
        private boolean offerPersonalized;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;

        /** setIsOfferPersonalized */
        public Builder b(boolean offerPersonalized) {
            this.offerPersonalized = offerPersonalized;
            return this;
        }

        /** setObfuscatedAccountId */
        public Builder c(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /** setObfuscatedProfileId */
        public Builder d(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        /** setProductDetailsParamsList */
        public Builder e(List<b_2> productDetailsParams) {
            this.productDetailsParams = new ArrayList<>(productDetailsParams);
            return this;
        }

        /** build */
        public h_2 a() {
            if (productDetailsParams.isEmpty()) throw new IllegalArgumentException("Details of the products must be provided");
            return new h_2(this);
        }
    }

    /** ProductDetailsParams */
    public static class b_2 {
        final n_2 productDetails;
        final String offerToken;

        private b_2(n_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private n_2 productDetails;
            private String offerToken;

            /** setOfferToken */
            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /** setProductDetails */
            public Builder c(n_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** build */
            public b_2 a() {
                if (productDetails == null) throw new IllegalArgumentException("ProductDetails is required");
                if ("subs".equals(productDetails.e()) && offerToken == null)
                    throw new IllegalArgumentException("offerToken is required for subscriptions");
                return new b_2(productDetails, offerToken);
            }
        }
    }
}

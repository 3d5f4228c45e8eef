// Stand-in for Google Play Billing's ProductDetails (with its one-time and subscription offer
// details). Built by the billing stand-in BillingClient
// from an entry of the store catalogue (assets/play_catalogue.json).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductDetails {
    private final String productId;
    private final String type;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(JSONObject entry) {
        productId = entry.optString("productId");
        type = entry.optString("type");
        name = entry.optString("name");
        description = entry.optString("description");
        OneTimePurchaseOfferDetails price = new OneTimePurchaseOfferDetails(entry.optString("formattedPrice"), entry.optLong("priceAmountMicros"),
                entry.optString("priceCurrencyCode"));
        if ("subs".equals(type)) {
            oneTimeOffer = null;
            subscriptionOffers = new ArrayList<>();
            // Unlike Play Billing, which lists every offer with an opaque store token, this makes
            // one offer whose token is productId:basePlanId, or productId:base when the entry
            // gives none.
            subscriptionOffers.add(new SubscriptionOfferDetails(productId + ":" + entry.optString("basePlanId", "base")));
        } else {
            oneTimeOffer = price;
            subscriptionOffers = null;
        }
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    /** null for subscriptions */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return type;
    }

    /** null for one-time products */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    /**
     * Holds only the offer token, while Play Billing's also gives the base plan id, offer id, tags
     * and pricing phases.
     */
    public static class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}

// Stand-in for Google Play Billing's ProductDetails (with its one-time and subscription offer
// details), under the shortened names n_2, n_2.a_2 and n_2.d_2. Built by the billing stand-in e_2
// from an entry of the store catalogue (assets/play_catalogue.json).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class n_2 {
    private final String productId;
    private final String type;
    private final String name;
    private final String description;
    private final a_2 oneTimeOffer;
    private final List<d_2> subscriptionOffers;

    n_2(JSONObject entry) {
        productId = entry.optString("productId");
        type = entry.optString("type");
        name = entry.optString("name");
        description = entry.optString("description");
        a_2 price = new a_2(entry.optString("formattedPrice"), entry.optLong("priceAmountMicros"),
                entry.optString("priceCurrencyCode"));
        if ("subs".equals(type)) {
            oneTimeOffer = null;
            subscriptionOffers = new ArrayList<>();
            subscriptionOffers.add(new d_2(productId + ":" + entry.optString("basePlanId", "base")));
        } else {
            oneTimeOffer = price;
            subscriptionOffers = null;
        }
    }

    /** getDescription */
    public String a() {
        return description;
    }

    /** getName */
    public String b() {
        return name;
    }

    /** getOneTimePurchaseOfferDetails: null for subscriptions */
    public a_2 c() {
        return oneTimeOffer;
    }

    /** getProductId */
    public String d() {
        return productId;
    }

    /** getProductType */
    public String e() {
        return type;
    }

    /** getSubscriptionOfferDetails: null for one-time products */
    public List<d_2> f() {
        return subscriptionOffers;
    }

    /** OneTimePurchaseOfferDetails */
    public static class a_2 {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        a_2(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** getFormattedPrice */
        public String a() {
            return formattedPrice;
        }

        /** getPriceAmountMicros */
        public long b() {
            return priceAmountMicros;
        }

        /** getPriceCurrencyCode */
        public String c() {
            return priceCurrencyCode;
        }
    }

    /** SubscriptionOfferDetails */
    public static class d_2 {
        private final String offerToken;

        d_2(String offerToken) {
            this.offerToken = offerToken;
        }

        /** getOfferToken */
        public String a() {
            return offerToken;
        }
    }
}

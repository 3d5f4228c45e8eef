/*
 * Keeps a flat copy of one Play Billing product's id, name, description and one-time price, built
 * from ProductDetails. Query results hand lists of these to the SDK callback, and the payment
 * wrapper keeps one for purchase tracking. Getters and setters give plain access, and the setters
 * let callers overwrite any field after construction.
 */
package com.zaldelor.aplussdk.base.payment;

import com.android.billingclient.api.ProductDetails;

public class APJProductModel {

    private String productId;
    private String name;
    private String descriptionString;
    private String formattedPrice;
    /**
     * Price in micros, where 1000000 equals one currency unit, e.g. 1990000 is 1.99; held as a
     * double.
     */
    private double priceAmountMicros;
    private String priceCurrencyCode;

    /**
     * Copies values once at construction; only one-time offer pricing is read, so later changes
     * come only through the setters.
     */
    public APJProductModel(ProductDetails productDetails) {
        this.productId = productDetails.getProductId();
        this.name = productDetails.getName();
        this.descriptionString = productDetails.getDescription();
        // When getOneTimePurchaseOfferDetails() is null the price fields keep their defaults: null strings and 0.0 micros.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            this.priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            this.priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            this.formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionString() {
        return descriptionString;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public double getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescriptionString(String descriptionString) {
        this.descriptionString = descriptionString;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setPriceAmountMicros(double priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
}

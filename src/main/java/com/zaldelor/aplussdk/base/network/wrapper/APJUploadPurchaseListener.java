/*
 * Reports a purchase upload: product, order and account ids, or an order id, code and message.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

public interface APJUploadPurchaseListener {
    void onSuccess(String productId, String apjOrderId, String cpAccountId);

    void onFail(String apjOrderId, int errorCode, String message);
}

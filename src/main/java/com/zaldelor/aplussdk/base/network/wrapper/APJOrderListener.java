/*
 * Reports an order: both order ids, or an error code and message.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

public interface APJOrderListener {
    void onSuccess(String apjOrderId, String cpOrderId);

    void onFail(int errorCode, String message);
}

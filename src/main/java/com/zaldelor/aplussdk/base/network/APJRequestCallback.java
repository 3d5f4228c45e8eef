package com.zaldelor.aplussdk.base.network;

/**
 * Result of APJRequest.post, delivered on the main thread.
 */
public interface APJRequestCallback {
    void onSuccess(APJResponseModel responseModel);

    void onFail(APJErrorModel errorModel);
}

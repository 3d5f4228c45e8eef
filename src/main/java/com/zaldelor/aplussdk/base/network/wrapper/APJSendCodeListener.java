/*
 * Reports sending a code: nothing on success, or a code and message.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

public interface APJSendCodeListener {
    void onSuccess();

    void onFail(int code, String message);
}

/*
 * Reports an account call's outcome: a user model, or a code and message.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

import com.zaldelor.aplussdk.base.common.APJUserModel;

public interface APJAccountListener {
    void onSuccess(APJUserModel userModel);

    void onFail(int code, String message);
}

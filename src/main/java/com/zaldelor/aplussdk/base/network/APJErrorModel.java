/*
 * Holds a numeric error code and an optional server message, and turns them into a display message
 * on first read, keeping that message for later reads.
 */
package com.zaldelor.aplussdk.base.network;

import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;

public class APJErrorModel {
    private String serviceMsg;
    private String errorMsg;
    private int errorCode;

    public APJErrorModel(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * serviceMsg is handed to the language lookup together with the code; the one-argument
     * constructor leaves it null.
     */
    public APJErrorModel(int errorCode, String serviceMsg) {
        this.errorCode = errorCode;
        this.serviceMsg = serviceMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        // Lazily resolve the localized message for the error code
        if (APJStringUtil.isEmpty(errorMsg)) {
            errorMsg = APJLanguageUtil.getCodeString(getErrorCode(), serviceMsg);
        }
        return errorMsg;
    }


}

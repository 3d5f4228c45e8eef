/*
 * Numeric codes sent in the envelope's "type" field. The receiver matches on these numbers, so
 * changing a value breaks it, while reordering the constants does not.
 */
package com.zaldelor.aplussdk.base.common.bridge.unity;

public enum APJUnityCallbackType {

    InitSuccess(0),
    InitFail(1),
    LoginSuccess(2),
    LoginFail(3),
    LogoutSuccess(4),
    DeleteSuccess(5),
    PaymentSuccess(6),
    PaymentFail(7),
    QuerySuccess(8),
    QueryFail(9),
    ReceiveNotifyToken(10),
    AFDeepLinkValue(11),
    ShareCallback(12),
    BindApjAccountSuccess(13);

    private int value;

    APJUnityCallbackType(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

}

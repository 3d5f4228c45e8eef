/*
 * Declares the events the host app receives from the SDK: init, login and account binding, logout,
 * product queries, payments, account deletion, deep links, sharing and notification tokens. An
 * implementation is registered through APJHttp.setSdkCallback and must be set for
 * APJHttp.initSuccess to return true.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

import androidx.annotation.NonNull;

import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.payment.APJProductModel;
import com.zaldelor.aplussdk.base.third.APJShareResult;

import java.util.List;

public interface APJSDKCallback {
    //【SDK初始化成功】
    void onApjSDKInitSuccess();
    //【SDK初始化失败】
    void onApjSDKInitFail(int code, String errorMsg);
    //【SDK登录成功】
    void onApjSDKLoginSuccess(APJUserModel userModel);
    //【bind ApjAccount success】
    void onApjBindAPJAccountSuccess(String email);
    //【SDK登录失败】
    void onApjSDKLoginFail(int code, String message);
    //【SDK登出】
    void onApjSDKLogoutSuccess();
    //【查询商品列表信息】
    void onApjSDKQueryProductSuccess(@NonNull List<APJProductModel> models);
    //【查询商品列表信息失败】
    void onApjSDKQueryProductFail(int code, String message);
    //【支付成功】
    void onApjSDKPaymentSuccess(String productId, String apjOrderId, String cpAccountId);
    //【支付失败】
    void onApjSDKPaymentFail(int code, String message);
    //【账号注销成功】
    void onApjSDKAccountDeleteSuccess();
    //【获得appsflyer的深度链接】
    void onApjSDKFetchAppsflyerDeepLinkValueSuccess(String deepLinkValue);
    //【分享结果】
    void onApjSDKShareResult(APJShareResult shareResult);
    //【接收通知Token】
    void onApjSDKReceiveNotifyToken(String notifyToken);
}

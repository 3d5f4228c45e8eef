/*
 * Keeps the endpoint paths that APJRequest appends to a host, and picks that host from the SDK
 * init parameters on each request.
 */
package com.zaldelor.aplussdk.base.network;

import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJInitParam;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.APJToastDialog;

public class APJUrls {

    public static String APlusGuestLogin = "/api/user/v1/guest_login";
    public static String APJTokenAutoLogin = "/api/user/v2/account_login";

    /**
     * Each value is a path starting with '/', joined directly after the host with no separator.
     */
    public static final String APlusLogin = "/api/user/v1/passport_login";
    public static final String APlusRegister = "/api/user/v1/passport_register";
    public static final String APlusGetVerifyCode = "/api/user/v1/passport_verify_code";

    public static final String APlusGetVerifyCodeWithToken = "/api/user/v1/get_verify_code_with_token";
    public static final String APlusUpdatePwd = "/api/user/v1/passport_forget_password";
    public static String ThirdLogin = "/api/user/v2/sns_login";
    public static final String CheckNewDevice = "/api/user/v1/confirm_verify_code";

    public static final String ResetPwd = "/api/user/v1/passport_reset_password";
    public static final String ResetEmail = "/api/user/v1/reset_email";

    public static String DeleteAccount = "/api/user/v1/delete_game_account";

    public static final String APJInit = "/api/user/v1/sdk_init";
    public static String CreateOrder = "/api/payment/v2/create_apj_order_v2";
    public static String PaySuccess = "/api/payment/v2/update_android_order_v2";
    public static String PayFail = "/api/payment/v2/order_pay_failed_v2";
    public static String SyncRoleInfo = "/api/user/v1/sync_game_role";
    public static String LinkAPJAccount = "/api/user/v1/upgrade_to_apj_account";

    private static final String Test_Host = "https://sdk-staging.zaldelor-game.com";

    public static String getHost(){

        APJInitParam initParam = APJHttp.getSdkParam();
        if (!APJStringUtil.isEmpty(initParam.getApjHost())){
            return initParam.getApjHost();
        }else if (initParam.isRelease()){
            // Release builds use the production host for every region
            return EUR_Host;
        }else{
            // The warning toast appears only when a non-debug APK still points at staging; debug
            // builds get the staging host without it.
            if (!APJDeviceUtil.isApkInDebug()){
                APJToastDialog.showToast("Attention! please change environment to `release` for APJSDK!");
            }
            return Test_Host;
        }
    }

    /**
     * Declared below getHost, but as a static final String constant it is already set when getHost
     * runs.
     */
    public static final String EUR_Host = "https://sdk-production.zaldelor-game.com";
    /**
     * The _JP endpoints, for birthday and payment limit checks, are built on the same host as the
     * rest.
     */
    public static String SetBirthday_JP = "/api/user/v1/set_birthday";
    public static String CheckBirthdaySet_JP = "/api/user/v1/check_birthday";
    public static String CheckPayLimit_JP = "/api/payment/v1/check_payment_limit";


}

/*
 * Wraps each backend call for account, payment and Japan compliance as a static method that builds
 * a parameter map, posts it through APJRequest and turns the asynchronous reply into a listener or
 * callback result. Static fields hold the state shared by all methods: the host callback, the
 * config loaded during init, and the two init flags. initSDK must finish, and setSdkCallback must
 * have been called, before initSuccess reports true. Account replies become APJUserModel objects.
 * Purchase upload verifies the Google Play signature locally before posting, and reports local
 * failures through uploadError. Payment is gated on birthday and spending-limit replies.
 */
package com.zaldelor.aplussdk.base.network.wrapper;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJCloseType;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJInitParam;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJSendCodeType;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJThirdLoginType;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.common.Callback;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.APJErrorModel;
import com.zaldelor.aplussdk.base.network.APJRequest;
import com.zaldelor.aplussdk.base.network.APJRequestCallback;
import com.zaldelor.aplussdk.base.network.APJResponseModel;
import com.zaldelor.aplussdk.base.network.APJUrls;
import com.zaldelor.aplussdk.base.payment.APJBillingSecurity;
import com.zaldelor.aplussdk.base.payment.APJPayWrapper;
import com.zaldelor.aplussdk.base.third.APJThirdManager;
import com.zaldelor.aplussdk.base.ui.APJBaseFragment;
import com.zaldelor.aplussdk.base.ui.APJConfirmDialog;
import com.zaldelor.aplussdk.base.ui.APJLoading;
import com.zaldelor.aplussdk.base.ui.APJLoginFragment;
import com.zaldelor.aplussdk.base.ui.APJProtocolDialog;
import com.zaldelor.aplussdk.base.ui.APJToastDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

public class APJHttp {
    private static APJSDKCallback sdkCallback = null; //SDK回调
    private static APJInitParam sdkParam = null; //配置参数
    /**
     * Becomes true in three cases: a successful init reply, acceptance in the protocol dialog, or
     * a failed init reply when the protocol was already agreed. Nothing in this class sets it back
     * to false.
     */
    private static boolean initSuccess = false;
    private static boolean isInitializing = false; //是否正在初始化

    //添加公共参数
    private static void addCommonParam(Map<String, String> map) {
        // A null map is skipped. Only init, token login, account login, guest login, third-party
        // login, register and confirmNewDevice add these device fields; the other requests post
        // without them.
        if (map != null) {
            map.put("deviceUdid", APJDeviceUtil.getDID());
            map.put("deviceUpid", APJDeviceUtil.getPID());
            map.put("deviceBrand", APJDeviceUtil.getDeviceBrand());
            map.put("deviceModel", APJDeviceUtil.getDeviceModel());
            map.put("deviceType", "1"); //1=手机
            map.put("deviceOs", "2"); //1=iOS, 2=Android
            map.put("deviceOsVersion", APJDeviceUtil.getDeviceOsVersion());
        }
    }

    //【初始化初始化】
    public static void initSDK() {
        // Stops a second init post while one is in flight. The flag is set just before the post
        // and cleared in both reply branches. A call made in that window returns with no callback
        // at all.
        if (isInitializing) return; //正在初始化的话，不需要进行操作

        // The config is reloaded on every call. If it is null here, getSdkParam also returns null
        // for later callers.
        sdkParam = APJInitParam.getConfigParam();
        if (sdkParam == null) {
            APJDeviceUtil.print("please check apj_sdk_config.json and values!");
            return;
        }
        // A repeat call after success fires onApjSDKInitSuccess again without any network request.
        if (APJHttp.initSuccess()) {
            getSdkCallback().onApjSDKInitSuccess();
            return;
        }

        Map<String, String> map = new HashMap<>();
        addCommonParam(map);
        isInitializing = true;
        APJRequest.post(APJUrls.APJInit, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                // isInitializing is cleared as soon as initRequestSuccess returns. When the
                // protocol dialog is open, that happens before the user has agreed, and success is
                // reported later from the dialog.
                initRequestSuccess(responseModel.getDataObject());
                isInitializing = false;
                // The payment wrapper is created on every successful reply, even while initSuccess
                // still waits on the protocol dialog.
                APJPayWrapper.getInstance(); //init Payment
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                // A failed init still counts as success for a user who agreed to the protocol
                // earlier: the flag is set, third-party modules start and the success callback
                // fires. Only users who never agreed receive onApjSDKInitFail with the error code
                // and message.
                if (APJProtocolDialog.hadAgreed()) { //协议弹框 have show && agree
                    initSuccess = true;
                    APJThirdManager.init(APJDeviceUtil.getActivity());
                    APJPayWrapper.getInstance();
                    getSdkCallback().onApjSDKInitSuccess();
                } else {
                    getSdkCallback().onApjSDKInitFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
                }
                isInitializing = false;
            }
        });
    }

    //【获取配置参数】
    public static APJInitParam getSdkParam() {
        // On null this only logs. uploadPurchase and syncRoleInfo use the returned value directly.
        if (sdkParam == null) {
            Log.d("APJSDKLogger", "getSdkParam() is null !");
        }
        return sdkParam;
    }

    //【接收SDK初始化后回调】
    public static void setSdkCallback(APJSDKCallback sdkCallback) {
        APJHttp.sdkCallback = sdkCallback;
    }

    //【获取SDK初始化后回调】
    public static APJSDKCallback getSdkCallback() {
        // On null this only logs. Most callers in this class invoke methods on the result without
        // checking it; sdkLogoutWithCallback is the exception.
        if (sdkCallback == null) {
            Log.e("APJSDKLogger", "getSdkCallback() is null !");
        }
        return sdkCallback;
    }

    /**
     * The server init data decides whether the protocol dialog is needed. Both branches set
     * initSuccess, initialize third-party modules with the current activity and notify success,
     * but the dialog branch does so only from its accept action.
     */
    private static void initRequestSuccess(JSONObject jsonObject) {
        if (APJProtocolDialog.needShowProtocol(jsonObject)) { //是否需要显示协议弹框
            APJProtocolDialog.show(jsonObject, () -> {
                initSuccess = true;
                APJThirdManager.init(APJDeviceUtil.getActivity());
                getSdkCallback().onApjSDKInitSuccess();
            });
        } else {
            initSuccess = true;
            APJThirdManager.init(APJDeviceUtil.getActivity());
            getSdkCallback().onApjSDKInitSuccess();
        }
    }

    //【是否已经初始化完成】
    public static boolean initSuccess() {
        // All three conditions must hold. A missing callback or config makes this false even after
        // a successful init reply.
        if (sdkCallback == null || sdkParam == null) {
            APJDeviceUtil.print("please set apj sdk callback and sdkParams can not be null!");
        }
        return APJHttp.initSuccess && sdkCallback != null && sdkParam != null;
    }

    //【显示登录页面】
    public static void login() {
        // With a stored login, token login is tried first. On success the user is saved and all
        // SDK screens close. On any failure the login dialog opens instead of an error being
        // reported.
        if (APJSDK.isLogin()) {
            tokenAutoLogin(new APJAccountListener() {
                @Override
                public void onSuccess(APJUserModel userModel) {
                    userModel.saveToLocalAndCallback(APJCloseType.CloseAll, true);
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    APJLoginFragment.newInstance().show(); //弹框登录界面
                }
            });
        } else {
            APJLoginFragment.newInstance().show(); //弹框登录界面
        }
    }

    //【Token自动登录】
    private static void tokenAutoLogin(APJAccountListener listener) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParam(map);
        APJRequest.post(APJUrls.APJTokenAutoLogin, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                // Every account request in this class maps replies the same way: the data object
                // becomes a new APJUserModel, and a failure passes the server error code and
                // message through unchanged.
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }

    //【退出账号，可选调用登出回调】
    public static void sdkLogoutWithCallback(boolean needCallback) {
        //清除用户信息
        APJUserModel.clearLocalUserInfo();
        //重置人工客服信息
        AIHelpSupport.resetUserInfo();
        //关闭所有界面
        APJBaseFragment.closeAll();
        //退出账号回调
        if (needCallback && APJHttp.getSdkCallback() != null) {
            // The callback is optional so that deleteRequest can reuse these clearing steps and
            // report account deletion instead of logout.
            APJHttp.getSdkCallback().onApjSDKLogoutSuccess();
        }
    }

    //【账号/密码登录】
    public static void accountLogin(String email, String password, APJAccountListener listener) {
        Map<String, String> map = new HashMap<>();
        addCommonParam(map);
        map.put("email", email);
        // The password is passed through APJStringUtil.encryptPassword before posting. register,
        // resetPassword, updatePassword and linkAPJAccount apply the same transform.
        map.put("password", APJStringUtil.encryptPassword(password));
        APJRequest.post(APJUrls.APlusLogin, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }

    //【游客登录】
    public static void guestLogin(APJAccountListener listener) {
        HashMap<String, String> map = new HashMap<>();
        addCommonParam(map);
        APJRequest.post(APJUrls.APlusGuestLogin, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }

    //【第三方账号登录】
    public static void thirdLogin(APJThirdLoginType thirdPartyType, String thirdPartyUserId, String thirdPartyNickname, APJAccountListener listener) {
        Map<String, String> map = new HashMap<>();
        addCommonParam(map);
        // The login type is sent as its numeric value. A null nickname becomes an empty string,
        // while the user id goes into the map as given.
        map.put("thirdPartyType", String.valueOf(thirdPartyType.getValue()));
        map.put("thirdPartyUserId", thirdPartyUserId);
        map.put("thirdPartyNickname", thirdPartyNickname == null ? "" : thirdPartyNickname);
        APJRequest.post(APJUrls.ThirdLogin, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }
    //region 获取验证码
    //【发送验证码】
    public static void sendVerifyCode(APJSendCodeType codeType, String email, APJSendCodeListener listener) {
        Map<String, String> map = new HashMap<>();
        // The language is the one parameter sent for every code type.
        map.put("appLanguage", APJLanguageUtil.currentLanguageType().getValue());
        String urlStr;
        // For TokenCode the email argument is ignored and only the language is posted. Every other
        // type posts the email and the numeric code type to the plain endpoint.
        if (codeType == APJSendCodeType.TokenCode) {
            urlStr = APJUrls.APlusGetVerifyCodeWithToken;
        } else {
            urlStr = APJUrls.APlusGetVerifyCode;
            map.put("email", email);
            map.put("codeType", String.valueOf(codeType.getCodeType()));
        }
        APJRequest.post(urlStr, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess();
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 重置 修改邮箱

    /**
     * 【重置邮箱】
     *
     * @param verifyCode 重置邮箱的验证码
     * @param newEmail 新的邮箱
     * @param newVerifyCode 新邮箱的验证码
     * @param listener 结果回调
     */
    public static void resetEmail(String verifyCode, String newEmail, String newVerifyCode, APJAccountListener listener) {
        // No device fields are added here, unlike login and registration. On success the reply
        // data is parsed into a new APJUserModel.
        Map<String, String> map = new HashMap<>();
        map.put("verifyCode", verifyCode);
        map.put("newEmail", newEmail);
        map.put("newVerifyCode", newVerifyCode);

        APJRequest.post(APJUrls.ResetEmail, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 注册 重置/找回 密码

    /**
     * 【注册】
     *
     * @param email 注册邮箱
     * @param password 密码
     * @param verifyCode 验证码
     * @param listener 结果回调
     */
    public static void register(String email, String password, String verifyCode, APJAccountListener listener) {
        Map<String, String> map = new HashMap<>();
        addCommonParam(map);
        map.put("email", email);
        map.put("password", APJStringUtil.encryptPassword(password));
        map.put("verifyCode", verifyCode);
        APJRequest.post(APJUrls.APlusRegister, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }

    /**
     * 【重置密码】
     *
     * @param verifyCode 验证码
     * @param password 新密码
     * @param listener 结果回调
     */
    public static void resetPassword(String verifyCode, String password, APJAccountListener listener) {
        // Unlike updatePassword, no email is sent here, and the result is a user model rather than
        // a boolean.
        Map<String, String> map = new HashMap<>();
        map.put("verifyCode", verifyCode);
        map.put("password", APJStringUtil.encryptPassword(password));
        APJRequest.post(APJUrls.ResetPwd, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }

    /**
     * 【找回密码】
     *
     * @param email 邮箱
     * @param password 新密码
     * @param verifyCode 验证码
     * @param callback 重置密码结果回调
     */
    public static void updatePassword(String email, String password, String verifyCode, Callback<Boolean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("verifyCode", verifyCode);
        map.put("password", APJStringUtil.encryptPassword(password));
        APJRequest.post(APJUrls.APlusUpdatePwd, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                callback.callback(true);
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                // The server message is shown as a toast here, so callers of updatePassword get
                // only the boolean and need no error text.
                callback.callback(false);
                APJToastDialog.showToast(errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 帐号关联

    /**
     * 绑定APJ帐号
     *
     * @param email 邮箱
     * @param password 密码
     * @param verifyCode 验证码
     * @param listener 结果回调
     */
    public static void linkAPJAccount(String email, String password, String verifyCode, APJAccountListener listener) {
        // Sends the email, code and transformed password without device fields. The bound account
        // comes back as a user model.
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("verifyCode", verifyCode);
        map.put("password", APJStringUtil.encryptPassword(password));
        APJRequest.post(APJUrls.LinkAPJAccount, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 新设备确认

    /**
     * 【新设备确认】
     * @param verifyCode 验证码
     * @param listener 设备确认结果回调
     */
    public static void confirmNewDevice(String verifyCode, APJAccountListener listener) {
        Map<String, String> map = new HashMap<>();
        // The common device fields are posted along with the code.
        addCommonParam(map);
        map.put("verifyCode", verifyCode);
        APJRequest.post(APJUrls.CheckNewDevice, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                listener.onSuccess(new APJUserModel(responseModel.getDataObject()));
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 创建订单
    //【创建订单】
    public static void createOrder(String productId,
                                   String cpAccountId,
                                   String cpServerId,
                                   String cpRoleId,
                                   String cpOrderId,
                                   String cpPayTempNotifyUrl,
                                   String cpExtInfo,
                                   APJOrderListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("cpOrderId", cpOrderId);
        // The notify URL and extra info default to empty strings when null. The other ids are
        // passed through as given.
        map.put("cpPayTempNotifyUrl", cpPayTempNotifyUrl == null ? "" : cpPayTempNotifyUrl);
        map.put("cpExtInfo", cpExtInfo == null ? "" : cpExtInfo);
        map.put("cpAccountId", cpAccountId);
        map.put("cpServerId", cpServerId);
        map.put("cpRoleId", cpRoleId);
        map.put("productId", productId);
        map.put("payPlatformId", "2"); //支付平台Id：1=iOS，2=Android
        map.put("tpptType", "2"); //第三方支付平台：1=Apple Store，2=GooglePlay
        map.put("sdkUdid", APJDeviceUtil.getDID());
        APJRequest.post(APJUrls.CreateOrder, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                String apjOrderId = responseModel.getValue("apjOrderUUID");
                String cpOrderId = responseModel.getValue("cpOrderId");
                // A successful request still counts as a failure unless both the server order UUID
                // and the echoed cp order id are non-empty. In that case the failure carries the
                // response code and service message.
                if (!APJStringUtil.isEmpty(apjOrderId) && !APJStringUtil.isEmpty(cpOrderId)) {
                    listener.onSuccess(apjOrderId, cpOrderId);
                } else {
                    listener.onFail(responseModel.getCode(), responseModel.getServiceMsg());
                }
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                listener.onFail(errorModel.getErrorCode(), errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 支付
    //【上传购买结果】
    public static void uploadPurchase(Purchase purchase, APJUploadPurchaseListener listener) {
        // The try block covers JSON parsing, signature checking and the config lookups, so any of
        // them throwing ends in the generic failure below.
        try {
            APJDeviceUtil.print("订单的json信息:" + purchase.getOriginalJson() + "\n订单的状态purchaseState:" + purchase.getPurchaseState());
            // Fields are read from the Google Play purchase JSON. optString returns an empty
            // string for a missing key.
            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
            String appBundleId = jsonObject.optString("packageName");
            String tpptReceiptId = jsonObject.optString("orderId");
            String iabPurchaseToken = jsonObject.optString("purchaseToken");
            String productId = jsonObject.optString("productId");
            // The SDK order id and the cp account id are read back from the purchase JSON rather
            // than kept locally. A purchase missing them uploads with empty ids, and uploadError
            // then skips reporting.
            String apjOrderId = jsonObject.optString("obfuscatedProfileId");
            String cpAccountId = jsonObject.optString("obfuscatedAccountId");
            // The signature is checked against the configured base64 key before anything is
            // posted. On a mismatch the listener gets 13026, and the same code is reported to the
            // server through uploadError.
            boolean verify = APJBillingSecurity.verifyPurchase(productId, getSdkParam().getGoogleBase64Key(), purchase.getOriginalJson(), purchase.getSignature());
            if (!verify) {
                APJDeviceUtil.print("Local purchase verify error, apjOrderId = " + apjOrderId);
                listener.onFail(apjOrderId, 13026, "Local purchase verify error");
                uploadError(apjOrderId, 13026);
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("apjOrderUUID", apjOrderId);
            map.put("tpptReceiptId", tpptReceiptId); //订单Id
            map.put("iabPurchaseToken", iabPurchaseToken); //购买的token
            map.put("appBundleId", appBundleId); //app的包名
            map.put("productId", productId); //购买的产品Id
            map.put("tpptType", "2"); //第三方支付平台：1=Apple Store，2=GooglePlay
            map.put("sdkUdid", APJDeviceUtil.getDID());
            map.put("appPlatform", "2"); //APP运营平台：1=iOS，2=Android
            map.put("appChannelId", getSdkParam().getAppChannelId()); //渠道Id
            map.put("deviceBrand", APJDeviceUtil.getDeviceBrand());
            map.put("deviceModel", APJDeviceUtil.getDeviceModel());
            map.put("deviceOsVersion", APJDeviceUtil.getDeviceOsVersion());
            // gLevel is the value last stored by syncRoleInfo, which writes it into this shared
            // config.
            map.put("gLevel", getSdkParam().getGLevel());
            map.put("gReferrerMedia", APJDeviceUtil.getReferrerMedia());

            APJRequest.post(APJUrls.PaySuccess, map, new APJRequestCallback() {
                @Override
                public void onSuccess(APJResponseModel responseModel) {
                    // The ids returned come from the purchase JSON, not from the server reply.
                    listener.onSuccess(productId, apjOrderId, cpAccountId);
                }

                @Override
                public void onFail(APJErrorModel errorModel) {
                    listener.onFail(apjOrderId, errorModel.getErrorCode(), errorModel.getErrorMsg());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends as the generic request error code with its localized text and an
            // empty order id.
            listener.onFail("", APJRequest.RequestErrorCode, APJLanguageUtil.getCodeString(APJRequest.RequestErrorCode));
        }
    }

    //【上传失败ping】
    public static void uploadError(String apjOrderId, int memoCode) {
        // Without an order id there is nothing to attach the error to, so nothing is posted.
        if (APJStringUtil.isEmpty(apjOrderId)) {
            APJDeviceUtil.print("uploadError apjOrderId is empty!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("apjOrderUUID", apjOrderId);
        // Example: memoCode 13026 gives orderMemo Android_eCode_13026. The fixed locale keeps the
        // digits ASCII.
        map.put("orderMemo", String.format(Locale.CHINA, "Android_eCode_%d", memoCode));
        map.put("sdkUdid", APJDeviceUtil.getDID()); //设备Id
        APJRequest.post(APJUrls.PayFail, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                APJDeviceUtil.print("uploadError() 提交成功！" + apjOrderId);
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                APJDeviceUtil.print("uploadError() 提交失败！");
            }
        });
    }
    //endregion

    //region 更新角色信息

    /**
     * 更新角色信息
     *
     * @param gAccountId 平台账号Id，CP系统用户账户Id
     * @param gServerId 公司分区服务器ID，CP系统游戏服务器ID
     * @param gServerName 公司分区服务器名字，CP系统游戏服务器名字
     * @param gRoleId 游戏角色Id，CP系统游戏角色Id
     * @param gRoleName 游戏角色名字/昵称，CP系统游戏角色名字/昵称
     * @param gLevel 游戏角色等级，CP系统游戏角色等级
     */
    public static void syncRoleInfo(String gAccountId, String gServerId, String gServerName, String gRoleId, String gRoleName, String gLevel) {
        // The level is stored before validation, so even a rejected call changes the level later
        // sent with purchases.
        getSdkParam().setGLevel(gLevel);
        if (APJStringUtil.isEmpty(gAccountId) || APJStringUtil.isEmpty(gServerId) || APJStringUtil.isEmpty(gServerName) || APJStringUtil.isEmpty(gRoleId) || APJStringUtil.isEmpty(gRoleName)) {
            APJDeviceUtil.print("syncRoleInfo() Error: param can't be empty!");
            return;
        }
        // The dedup key is an MD5 of the five fields joined without separators, stored under the
        // role id. The level is not in the hash, so a call that only changes the level posts
        // nothing.
        String tmpString = APJStringUtil.md5(gAccountId + gServerId + gServerName + gRoleId + gRoleName);
        //对比对象是否相同，用于判断当前数据是否已经提交成功
        if (tmpString.equals(APJLocalUtil.getGlobalString(gRoleId, ""))) {
            APJDeviceUtil.print("syncRoleInfo had uploaded!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("gAccountId", gAccountId);
        map.put("gServerId", gServerId);
        map.put("gServerName", gServerName);
        map.put("gRoleId", gRoleId);
        map.put("gRoleName", gRoleName);
        APJRequest.post(APJUrls.SyncRoleInfo, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                // The hash is saved only on success, so a failed post is tried again on the next
                // identical call.
                APJLocalUtil.saveGlobalString(gRoleId, tmpString);
                APJDeviceUtil.print("syncRoleInfo Success !");
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                APJDeviceUtil.print("syncRoleInfo Error: " + errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 注销
    public static void sdkDelete() {
        // Deletion needs two confirmations. Cancel at either step closes the dialog, and only the
        // second confirm sends the request.
        APJConfirmDialog.show(APJLanguageUtil.getString("delete_account"), APJLanguageUtil.getString("delete_account_content"), new APJConfirmAndCancelListener() {
            @Override
            public void onCancelTap() {
                APJConfirmDialog.dismissDialog();
            }

            @Override
            public void onConfirmTap() {
                showSecondConfirm();
            }
        });
    }

    private static void showSecondConfirm() {
        // The dialog already on screen is updated in place with the second-step text rather than a
        // new one being shown.
        APJConfirmDialog.update(APJLanguageUtil.getString("second_apply_content"), APJLanguageUtil.getString("delete_account"), new APJConfirmAndCancelListener() {
            @Override
            public void onCancelTap() {
                APJConfirmDialog.dismissDialog();
            }

            @Override
            public void onConfirmTap() {
                deleteRequest();
            }
        });
    }

    private static void deleteRequest() {
        Map<String, String> map = new HashMap<>();
        map.put("cpExtInfo", "");
        // The loading state is dismissed in both reply branches.
        APJConfirmDialog.showLoading();
        APJRequest.post(APJUrls.DeleteAccount, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                // On success the dialogs close, an event is tracked, and the local login is
                // cleared without the logout callback. Only onApjSDKAccountDeleteSuccess reaches
                // the host.
                APJConfirmDialog.dismissLoading();
                APJConfirmDialog.dismissDialog();
                //注销成功
                APJThirdManager.trackEventAll("apj_android_delete_account", null);
                //退出登录成功
                APJHttp.sdkLogoutWithCallback(false);
                //注销成功 回调给客户
                getSdkCallback().onApjSDKAccountDeleteSuccess();
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                APJConfirmDialog.dismissLoading();
                // On failure the dialog stays open and shows the server message.
                APJConfirmDialog.showToast(errorModel.getErrorMsg());
            }
        });
    }
    //endregion

    //region 日本地区检测
    //【检测生日】
    public static void checkBirthdaySetOrNot_JP(Callback<Boolean> cb) {
        // Adults, and users whose birthday flag is cached locally, pass at once without a request.
        if (APJUserModel.isAdult() || APJUserModel.isBirthdaySet()) {
            cb.callback(true);
            return;
        }

        APJLoading.showLoading();
        APJRequest.post(APJUrls.CheckBirthdaySet_JP, null, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                APJLoading.dismissLoading();
                // Only a reply value of 1 counts as set. That result is cached so later checks
                // skip the request.
                int isSetBirthday = Integer.parseInt(responseModel.getValue("isSetBirthday")); //1=已经设置生日
                if (isSetBirthday == 1) {
                    //设置生日成功之后保存，下次进入不需要再调用设置生日的接口
                    APJLocalUtil.saveGlobalString(APJLocalUtil.Is_Birthday_Set_Key, "birthdaySet");
                    cb.callback(true);
                } else {
                    cb.callback(false); //true=可以支付；false=拦截支付，需要填写生日
                }
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                APJLoading.dismissLoading();
                // On request failure cb is never called. The error goes to the host as payment
                // failure -1000 with its localized text.
                getSdkCallback().onApjSDKPaymentFail(-1000, APJLanguageUtil.getCodeString(-1000));
            }
        });
    }

    //【设置生日】
    public static void setBirthday_JP(String birthday, Callback<Boolean> cb) {
        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday);

        APJRequest.post(APJUrls.SetBirthday_JP, map, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                //设置生日成功之后保存，下次进入不需要再调用设置生日的接口
                APJLocalUtil.saveGlobalString(APJLocalUtil.Is_Birthday_Set_Key, "birthdaySet");
                // The same cache key as checkBirthdaySetOrNot_JP is written, so that check passes
                // locally afterwards.
                cb.callback(true);
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                // On failure nothing is cached and no error text is shown.
                cb.callback(false);
            }
        });
    }

    //【检测金额】
    public static void checkPayment_JP(Callback<Boolean> cb) {
        // Adults skip the limit check, and no request is sent.
        if (APJUserModel.isAdult()) {
            cb.callback(true); //成人不判断
            return;
        }

        APJRequest.post(APJUrls.CheckPayLimit_JP, null, new APJRequestCallback() {
            @Override
            public void onSuccess(APJResponseModel responseModel) {
                int isOverLimit = Integer.parseInt(responseModel.getValue("isOverLimit")); //0=没有超限
                // Only 0 allows payment. Any other value blocks it.
                if (isOverLimit == 0) {
                    cb.callback(true); //没有超限直接支付
                } else {
                    cb.callback(false); //提示超限！
                }
            }

            @Override
            public void onFail(APJErrorModel errorModel) {
                // As in the birthday check, cb is not called. The failure is reported to the host
                // as payment failure -1000.
                getSdkCallback().onApjSDKPaymentFail(-1000, APJLanguageUtil.getCodeString(-1000));
            }
        });
    }
    //endregion
}

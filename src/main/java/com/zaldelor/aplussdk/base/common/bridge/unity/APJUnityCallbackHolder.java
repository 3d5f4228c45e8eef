/*
 * Turns each SDK result callback into one JSON string and passes it to the bridge callback that
 * the caller registered. A single shared instance holds that bridge callback, and each init call
 * replaces it. Success events put their fields in a map. Failure events use the private overload
 * to build a {"code","msg"} map. Every path ends in the public callback method, which wraps the
 * map in a {"type","json"} envelope. Until a bridge callback is set, events are only logged and
 * then dropped.
 */
package com.zaldelor.aplussdk.base.common.bridge.unity;

import androidx.annotation.NonNull;

import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.common.bridge.APJBridgeCallback;
import com.zaldelor.aplussdk.base.network.wrapper.APJSDKCallback;
import com.zaldelor.aplussdk.base.payment.APJProductModel;
import com.zaldelor.aplussdk.base.third.APJShareResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class APJUnityCallbackHolder implements APJSDKCallback {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile APJUnityCallbackHolder singleton = null;

    /**
     * The instance is created lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each building one.
     */
    public static APJUnityCallbackHolder getInstance(){
        if (singleton == null){
            synchronized (APJUnityCallbackHolder.class){
                if (singleton == null){
                    singleton = new APJUnityCallbackHolder();
                }
            }
        }
        return singleton;
    }

    /**
     * This is the one receiver for every event. It is null until setCallback runs, and each later
     * call replaces it, so only the most recent receiver gets results.
     */
    private APJBridgeCallback bridgeCallback;

    public void setCallback(APJBridgeCallback callback){
        this.bridgeCallback = callback;
    }

    @Override
    public void onApjBindAPJAccountSuccess(String email) {
        Map<String,Object> map = new HashMap<>();
        map.put("email",email);
        this.callback(APJUnityCallbackType.BindApjAccountSuccess,map);
    }

    @Override
    public void onApjSDKAccountDeleteSuccess() {
        this.callback(APJUnityCallbackType.DeleteSuccess,null);
    }

    @Override
    public void onApjSDKFetchAppsflyerDeepLinkValueSuccess(String deepLinkValue) {
        Map<String,Object> map = new HashMap<>();
        map.put("deepLinkValue",deepLinkValue);
        this.callback(APJUnityCallbackType.AFDeepLinkValue,map);
    }

    @Override
    public void onApjSDKInitFail(int errCode, String errMsg) {
       this.callback(APJUnityCallbackType.InitFail,errCode,errMsg);
    }

    @Override
    public void onApjSDKInitSuccess() {
        this.callback(APJUnityCallbackType.InitSuccess,null);
    }

    @Override
    public void onApjSDKLoginFail(int errCode, String errMsg) {
        this.callback(APJUnityCallbackType.LoginFail,errCode,errMsg);
    }

    /**
     * userModel and its account type must be non-null. This map is built outside the try in
     * callback, so a null here throws to whoever reported the login.
     */
    @Override
    public void onApjSDKLoginSuccess(APJUserModel userModel) {
        Map<String,Object> map = new HashMap<>();
        map.put("userId",userModel.getUserId());
        map.put("email",userModel.getUserEmail());
        // The account type is sent as its getValue() result, not as the enum itself, so the
        // receiver sees that plain value.
        map.put("accountType",userModel.getAccountType().getValue());
        map.put("accountToken",userModel.getAccessToken());
        this.callback(APJUnityCallbackType.LoginSuccess,map);
    }

    @Override
    public void onApjSDKLogoutSuccess() {
        this.callback(APJUnityCallbackType.LogoutSuccess,null);
    }

    @Override
    public void onApjSDKPaymentFail(int errCode, String errMsg) {
        this.callback(APJUnityCallbackType.PaymentFail,errCode,errMsg);
    }

    @Override
    public void onApjSDKPaymentSuccess(String productId, String apjOrderId, String cpOrderId) {
        Map<String,Object> map = new HashMap<>();
        map.put("productId",productId);
        map.put("apjOrderId",apjOrderId);
        map.put("cpOrderId",cpOrderId);
        this.callback(APJUnityCallbackType.PaymentSuccess,map);
    }

    @Override
    public void onApjSDKQueryProductFail(int errCode, String errMsg) {
        this.callback(APJUnityCallbackType.QueryFail,errCode,errMsg);
    }

    /**
     * Each product becomes a flat map, and the list is wrapped under "productList" so the payload
     * is still an object. An empty list still sends that key, because the outer map is never
     * empty.
     */
    @Override
    public void onApjSDKQueryProductSuccess(@NonNull List<APJProductModel> productModels) {
        List<Map<String,Object>> list = new ArrayList<>();
        for (APJProductModel productModel:productModels){
            Map<String,Object> map = new HashMap<>();
            map.put("productId",productModel.getProductId());
            map.put("name",productModel.getName());
            map.put("descriptionString",productModel.getDescriptionString());
            map.put("priceAmountMicros",productModel.getPriceAmountMicros());
            map.put("priceCurrencyCode",productModel.getPriceCurrencyCode());
            map.put("formattedPrice",productModel.getFormattedPrice());
            list.add(map);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("productList", list);
        this.callback(APJUnityCallbackType.QuerySuccess,map);
    }

    @Override
    public void onApjSDKReceiveNotifyToken(String notifyToken) {
        Map<String,Object> map = new HashMap<>();
        map.put("token",notifyToken);
        this.callback(APJUnityCallbackType.ReceiveNotifyToken,map);
    }

    @Override
    public void onApjSDKShareResult(APJShareResult result) {
        Map<String,Object> map = new HashMap<>();
        map.put("shareResult",result.getValue());
        this.callback(APJUnityCallbackType.ShareCallback,map);
    }

    /**
     * All failure events share one shape. For example, onApjSDKLoginFail(3, "x") builds
     * {"code":3,"msg":"x"} and sends it with type LoginFail.
     */
    private void callback(APJUnityCallbackType type, int code, String err){
        Map<String,Object> map = new HashMap<>();
        map.put("code",code);
        map.put("msg",err);
        this.callback(type,map);
    }

    /**
     * The inner map is put into "json" as a string, not a nested object, so the receiver has to
     * parse twice. For example, InitSuccess with a null map sends {"type":0,"json":""}. Exceptions
     * from building the JSON or from onResult are caught and printed, so they never reach the
     * caller.
     */
    public void callback(APJUnityCallbackType type, Map<String,Object> contentMap){
        try {
            if (this.bridgeCallback != null) {
                String content = "";
                if (contentMap != null) {
                    content = getJsonFromMap(contentMap);
                }
                JSONObject json = new JSONObject();
                json.put("type", type.getValue());
                json.put("json", content);
                bridgeCallback.onResult(json.toString());
            } else {
                // With no receiver, the event is lost. Nothing queues it for a receiver registered
                // later.
                APJDeviceUtil.print("please init apj sdk first!");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both a null map and an empty map give "", so in the envelope they look the same as a
     * no-payload event.
     */
    private static String getJsonFromMap(Map<String, Object> map) {
        StringBuilder sb_json = new StringBuilder();
        if (map != null && map.size() > 0) {
            JSONObject json = new JSONObject(map);
            sb_json.append(json);
        }
        return sb_json.toString();
    }

}

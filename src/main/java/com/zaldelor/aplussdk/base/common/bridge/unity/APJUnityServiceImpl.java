/*
 * Implements the bridge service by passing each call on to static APJSDK methods and converting
 * arguments on the way. Language strings become APJLanguageType, string arrays become lists,
 * withLoading becomes a boolean, and JSON strings become maps. Both init methods register the
 * caller's bridge callback in the shared holder and pass that holder to the SDK as its result
 * listener. Init and later results return through it as JSON strings.
 */
package com.zaldelor.aplussdk.base.common.bridge.unity;

import android.app.Activity;

import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.bridge.APJBridgeCallback;
import com.zaldelor.aplussdk.base.language.APJLanguageType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class APJUnityServiceImpl implements APJUnityService {
    @Override
    public void initWithSDKLanguage(Activity context, String language, APJBridgeCallback callback) {
        // The callback is set before initSDK so that an init result delivered right away finds a
        // receiver. In the other order, it would only be logged.
        APJUnityCallbackHolder holder = APJUnityCallbackHolder.getInstance();
        holder.setCallback(callback);
        APJSDK.initSDK(context, APJLanguageType.getType(language),holder);
    }

    @Override
    public void initWithThinkingData(Activity context, String language, String thinkingDataDistinctId, String thinkingDataAccountId, APJBridgeCallback callback) {
        APJUnityCallbackHolder holder = APJUnityCallbackHolder.getInstance();
        holder.setCallback(callback);
        APJSDK.initSDK(context, APJLanguageType.getType(language), thinkingDataDistinctId,
                thinkingDataAccountId,
                holder);
    }

    @Override
    public String getSDKVersion() {
        return APJSDK.getSDKVersion();
    }

    @Override
    public void startLogin(Activity context) {
        APJSDK.startLogin(context);
    }

    @Override
    public void queryProductInfo(String[] productIds) {
        // Arrays.asList gives a fixed-size list backed by the array. A null array throws here,
        // before the SDK is called.
        APJSDK.queryProductInfo(Arrays.asList(productIds));
    }

    @Override
    public void buyProduct(String productId, String cpAccountId, String cpServerId, String cpRoleId,
                           String cpOrderId, String cpNotifyUrl, String cpExtInfo,int withLoading) {
        // Only exactly 1 turns the loading display on. 0, 2 or -1 all pass false.
        APJSDK.buyProduct(productId,cpAccountId,cpServerId,cpRoleId,
                cpOrderId,cpNotifyUrl,cpExtInfo,withLoading == 1);
    }

    @Override
    public void openAccountCenter(Activity context) {
        APJSDK.openAccountCenter(context);
    }

    @Override
    public void bindThinkDataToAppsflyer(String thinkingDataDistinctId, String thinkingDataAccountId) {
        APJSDK.bindThinkDataToAppsflyer(thinkingDataDistinctId, thinkingDataAccountId);
    }

    @Override
    public void syncRoleInfo(String gameAccountId, String gameServerId, String gameServerName, String gameRoleId,
                             String gameRoleName, String gameLevel) {
        APJSDK.syncRoleInfo(gameAccountId, gameServerId, gameServerName,gameRoleId,gameRoleName,gameLevel);
    }

    @Override
    public void fetchAppsflyerDeepLinkValue() {
        APJSDK.fetchAppsflyerDeepLinkValue();
    }

    @Override
    public void shareFacebookImageList(String[] pathList) {
        APJSDK.shareFacebookImageList(Arrays.asList(pathList));
    }

    @Override
    public void shareNativeList(String[] pathList) {
        APJSDK.shareNativeList(Arrays.asList(pathList));
    }

    @Override
    public void shareFacebookPathOrUrl(String pathOrUrl) {
        APJSDK.shareFacebookPathOrUrl(pathOrUrl);
    }

    @Override
    public void openAIHelp(String entranceId, String welcomeMsg) {
        APJSDK.openAIHelp(entranceId,welcomeMsg);
    }

    @Override
    public void updateAIHelpUser(String gAccountId, String roleName, String serverId, String serverName) {
        APJSDK.updateAIHelpUser(gAccountId,roleName,serverId,serverName);
    }

    @Override
    public void setSDKLanguage(String language) {
        // The language string is converted the same way as in the init methods.
        APJSDK.setSDKLanguage(APJLanguageType.getType(language));
    }

    // Returns null for empty input or invalid JSON
    private Map<String, Object> mapFromJson(String json) {
        // The map stays null for empty input, so callers get null rather than an empty map.
        Map<String, Object> map = null;
        try {
            if (!APJStringUtil.isEmpty(json)) {
                map = new HashMap<>();
                JSONObject obj = new JSONObject(json);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // optString turns every value into text. For example, {"level":5} gives
                    // "level" -> "5", and a nested object gives its JSON text.
                    map.put(key, obj.optString(key));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return map;
    }

    @Override
    public void appsflyerTrackEvent(String appsflyerTrackEvent, String valueJson) {
        // If valueJson is empty or invalid, the event is still sent under its name, with a null
        // map.
        APJSDK.appsflyerTrackEvent(appsflyerTrackEvent,mapFromJson(valueJson));
    }

    @Override
    public void appsflyerPurchaseTrack(String purchaseProductName, String productId, double moneyAmount, String currency) {
        APJSDK.appsflyerPurchaseTrack(purchaseProductName, productId, moneyAmount, currency);
    }


    @Override
    public void firebaseTrackEvent(String firebaseTrackEvent, String valueJson) {
        // This converts valueJson exactly as appsflyerTrackEvent does, with the same null map for
        // empty or invalid JSON.
        APJSDK.firebaseTrackEvent(firebaseTrackEvent, mapFromJson(valueJson));
    }
}

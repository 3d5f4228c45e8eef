/*
 * Loads the SDK settings from a JSON asset into one object and checks them. getConfigParam reads
 * the asset through readConfigJson and copies each key with optString, so a missing key becomes an
 * empty string. It then tests the required fields one by one and returns null at the first gap.
 * The region is resolved only after the environment check passes, and gLevel never comes from the
 * file but is set later through setGLevel.
 */
package com.zaldelor.aplussdk.base.common;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class APJInitParam {

    private String environment;    // 环境（release或test）
    private String appKey;         // 副操作产品名
    private String appChannelKey;  // 子操作渠道名
    private String appChannelSecret;  // 子操作渠道Secret
    private String appChannelId;   // 子操作渠道Id
    private String googleBase64Key;       // Google 支付公钥
    private String appleServiceId;        // Apple Service Id
    /**
     * Kept as text; isOpenJapanAgeLimit is true only for the exact string true.
     */
    private String openJapanAgeLimit;
    /**
     * Holds EUR until getConfigParam resolves the region key, which also falls back to EUR.
     */
    private APJRegionType regionType = APJRegionType.EUR; // Region
    private String appsflyerKey;      // Appsflyer Key
    /**
     * Not read from the config file; only setGLevel changes it.
     */
    private String gLevel;
    private String facebookAppId; // Facebook APP ID
    private String facebookClientToken; // Facebook Client Token
    private String aiHelpAppId; //  AI Help
    private String aiHelpAppKey; // AI Help
    private String aiHelpAppDomain; // AI Help
    private String aiHelpEntranceId; // AI Help
    private String apjHost; // optional APJ server address that replaces the fixed hosts

    /**
     * Returns null if the asset is missing or unreadable, or if any required field is empty.
     * aiHelpEntranceId, openJapanAgeLimit and apjHost are optional. The checks stop at the first failure,
     * so only that field is logged.
     */
    public static APJInitParam getConfigParam() {
        try {
            // An unreadable asset comes back as an empty string and ends here with null.
            String config = readConfigJson();
            if(APJStringUtil.isEmpty(config) ){return null;}
            // The object is filled before any check runs, and it is returned only after all checks
            // pass.
            APJInitParam param = new APJInitParam();
            // A malformed document throws JSONException, which the catch below turns into null.
            JSONObject object = new JSONObject(config);
            param.environment = object.optString("environment");
            param.appKey = object.optString("appKey");
            param.appChannelKey = object.optString("appChannelKey");
            param.appChannelSecret = object.optString("appChannelSecret");
            param.appChannelId = object.optString("appChannelId");
            param.googleBase64Key = object.optString("googleBase64Key");
            param.appleServiceId = object.optString("appleServiceId");
            param.appsflyerKey = object.optString("appsflyerKey");
            param.facebookAppId = object.optString("facebookAppId");
            param.facebookClientToken = object.optString("facebookClientToken");
            param.aiHelpAppId = object.optString("aiHelpAppId");
            param.aiHelpAppKey = object.optString("aiHelpAppKey");
            param.aiHelpAppDomain = object.optString("aiHelpAppDomain");
            param.aiHelpEntranceId = object.optString("aiHelpEntranceId");
            param.openJapanAgeLimit = object.optString("openJapanAgeLimit");
            // optString gives an empty string for an absent key, so the optional fields read as
            // empty rather than null.
            param.apjHost = object.optString("apjHost");

            if(APJStringUtil.isEmpty(param.appKey) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, appKey can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.appChannelKey) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, appChannelKey can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.appChannelSecret) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, appChannelSecret can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.appChannelId) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, appChannelId can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.googleBase64Key) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, googleBase64Key can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.appleServiceId) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, appleServiceId can not be null!");
                return null;
            }
            // Only the exact strings test and release pass. Any other value, including an empty
            // one, rejects the whole config.
            if(!"test".equals(param.environment) && !"release".equals(param.environment) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, environment should be 'test' or 'release'。");
                return null;
            }else{
                // An absent or unknown region resolves to EUR.
                param.regionType = APJRegionType.getType(object.optString("region"));
            }
            if(APJStringUtil.isEmpty(param.appsflyerKey) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, appsflyerKey can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.facebookAppId) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, facebookAppId can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.facebookClientToken) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, facebookClientToken can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.aiHelpAppId) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, aiHelpAppId can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.aiHelpAppKey) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, aiHelpAppKey can not be null!");
                return null;
            }
            if(APJStringUtil.isEmpty(param.aiHelpAppDomain) ){
                APJDeviceUtil.print("please check apg_sdk_config.json, aiHelpAppDomain can not be null!");
                return null;
            }
            // Reached only when every required field is non-empty and the environment is valid.
            return param;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Opens apj_sdk_config.json from the application's assets, so APJDeviceUtil.getApplication
     * must already return the Application. An IOException is logged and yields an empty string. A
     * null Application throws past this method, and getConfigParam's catch turns that into null.
     */
    private static String readConfigJson(){
        InputStream is;
        String text = "";
        try {
            is = APJDeviceUtil.getApplication().getAssets().open("apj_sdk_config.json"); // Open the  file with the InputStream.
            int size = is.available();
            byte[] buffer = new byte[size]; // Declare a byte array.
            is.read(buffer); // Use this InputStream to read into the beginning of the array "buffer".
            is.close(); // Close the InputStream.
            text = new String(buffer, StandardCharsets.UTF_8);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return  text;
    }

    public String getAiHelpAppDomain() {
        return aiHelpAppDomain;
    }

    public String getAiHelpAppId() {
        return aiHelpAppId;
    }

    public String getAiHelpAppKey() {
        return aiHelpAppKey;
    }

    /**
     * Empty, not null, when the config omits aiHelpEntranceId.
     */
    public String getAiHelpEntranceId() {
        return aiHelpEntranceId;
    }

    /**
     * Empty when apjHost is absent, so callers should test for emptiness rather than for null.
     */
    public String getApjHost() {
        return apjHost;
    }

    public String getAppChannelId() {
        return appChannelId;
    }

    public String getAppChannelKey() {
        return appChannelKey;
    }

    public String getAppChannelSecret() {
        return appChannelSecret;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppleServiceId() {
        return appleServiceId;
    }

    public String getAppsflyerKey() {
        return appsflyerKey;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getFacebookClientToken() {
        return facebookClientToken;
    }

    public String getGLevel() {
        // Returns an empty string until setGLevel stores a value, even after setGLevel(null), so
        // callers never see null.
        if(gLevel == null){
            return "";
        }else{
            return gLevel;
        }
    }

    public String getGoogleBase64Key() {
        return googleBase64Key;
    }

    public APJRegionType getRegionType() {
        return regionType;
    }

    public boolean isOpenJapanAgeLimit(){
        // Case-sensitive, so True or TRUE leave the limit off.
        return "true".equals(openJapanAgeLimit);
    }

    public boolean isRelease() {
        // Anything other than test counts as release, which after getConfigParam's validation
        // means release.
        return !"test".equals(environment);
    }

    public void setGLevel(String gLevel) {
        this.gLevel = gLevel;
    }

}

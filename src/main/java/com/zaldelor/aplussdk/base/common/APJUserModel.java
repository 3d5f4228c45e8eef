/*
 * Wraps a login-response JSON object and keeps the signed-in user in APJLocalUtil global strings.
 * saveToLocalAndCallback checks the response flags in a fixed order: suspension, forced relogin,
 * then new-device verification. Only then does it treat the response as a login success, which
 * stores the token and user JSON, notifies the SDK callback, records analytics and Crashlytics
 * keys, and closes or pops fragments. Static helpers read the stored values back: currentUser
 * rebuilds a model from the saved JSON, and isLogin, isAdult and isBirthdaySet only test whether a
 * stored string is non-blank.
 */
package com.zaldelor.aplussdk.base.common;

import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.APJBaseFragment;
import com.zaldelor.aplussdk.base.ui.APJConfirmDialog;
import com.zaldelor.aplussdk.base.ui.APJLoginFragment;
import com.zaldelor.aplussdk.base.ui.APJNewDeviceFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

public class APJUserModel {

    /**
     * Getters read fields with optString/optInt, so a missing field gives "" or 0; a null object
     * makes them throw NullPointerException.
     */
    private JSONObject dataObj;

    public APJUserModel(JSONObject obj) {
        this.dataObj = obj;
        if (obj == null) {
            APJDeviceUtil.print("APJUserModel constructor dataObj is null!");
        }
    }

    /**
     * Writes "" instead of removing the keys; the isEmpty-based checks treat "" as absent.
     */
    public static void clearLocalUserInfo() {
        APJLocalUtil.saveGlobalString(APJLocalUtil.Local_User_Key, "");
        APJLocalUtil.saveGlobalString(APJLocalUtil.Local_Access_Token_Key, "");
        APJLocalUtil.saveGlobalString(APJLocalUtil.Is_Adult_Key, "");
        APJLocalUtil.saveGlobalString(APJLocalUtil.Is_Birthday_Set_Key, "");
        APJLocalUtil.saveGlobalString(APJLocalUtil.ShuShuDistinctId_Key, "");
        APJLocalUtil.saveGlobalString(APJLocalUtil.ShuShuAccountId_Key, "");
    }

    /**
     * Each call parses a fresh model from storage; nothing stored or unparsable JSON returns null.
     */
    public static APJUserModel currentUser() {
        try {
            String userJson = APJLocalUtil.getGlobalString(APJLocalUtil.Local_User_Key, "");
            if (!APJStringUtil.isEmpty(userJson)) {
                JSONObject jsonObject = new JSONObject(userJson);
                return new APJUserModel(jsonObject);
            } else {
                APJDeviceUtil.print("APJUserModel currentUser() Error: local user is null!");
            }
        }catch (Exception e) {
            APJDeviceUtil.print("APJUserModel currentUser() Error:\n " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any non-blank stored value counts as adult; the content itself is not examined.
     */
    public static boolean isAdult() {
        String str = APJLocalUtil.getGlobalString(APJLocalUtil.Is_Adult_Key, "");
        return !APJStringUtil.isEmpty(str);
    }

    public static boolean isBirthdaySet() {
        String str = APJLocalUtil.getGlobalString(APJLocalUtil.Is_Birthday_Set_Key, "");
        return !APJStringUtil.isEmpty(str);
    }

    public static boolean isLogin(){
        String userJson = APJLocalUtil.getGlobalString(APJLocalUtil.Local_User_Key, "");
        return !APJStringUtil.isEmpty(userJson);
    }

    /**
     * The user JSON is saved before currentUser() runs, so the callback receives a model read back
     * from storage.
     */
    private void processLoginSuccess(APJCloseType closeType, boolean isHasCallback) {
        saveAccessToken();
        APJLocalUtil.saveGlobalString(APJLocalUtil.Local_User_Key, dataObj.toString());
        // The callback, analytics and Crashlytics run only when a callback is registered and
        // isHasCallback is true; the close step below runs either way.
        if (APJHttp.getSdkCallback() != null && isHasCallback) {
            APJUserModel model = APJUserModel.currentUser();
            APJHttp.getSdkCallback().onApjSDKLoginSuccess(model);

            // 接入 google firebase
            APJSDK.trackEventAll("apj_login_success_android", null);
            APJSDK.trackEventAll("apj_login_success", null);
            FirebaseCrashlytics.getInstance().setUserId(getUserId());

            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.setCustomKey("apj_user_id", this.getUserId());
            firebaseCrashlytics.setCustomKey("apj_pid", APJDeviceUtil.getPID());
            firebaseCrashlytics.setCustomKey("apj_did", APJDeviceUtil.getDID());
        }

        // Close types other than CloseAll and Back leave the fragments untouched.
        if (closeType == APJCloseType.CloseAll) {
            APJBaseFragment.closeAll();
        } else if (closeType == APJCloseType.Back) {
            APJBaseFragment.back();
        }
    }

    /**
     * Returns "" when no user is stored.
     */
    public static String userId() {
        APJUserModel userModel = currentUser();
        if (userModel != null) {
            return userModel.getUserId();
        }
        return "";
    }

    public void saveToLocalAndCallback(APJCloseType closeType, boolean isHasCallback) {
        // The order decides which path a response takes if it carries several flags: suspension
        // wins over relogin, and relogin wins over device verification.
        if (dataObj == null) {
            APJDeviceUtil.print("APJUserModel saveToLocal() dataObj is null!");
        } else if (isForbidden()) {
            APJConfirmDialog.show(APJLanguageUtil.getString("account_suspend"),
                    APJLanguageUtil.getString("account_had_suspended_content"),
                    APJConfirmDialog::dismissDialog);
            // After the suspension dialog, the stored user is wiped and the logout callback fires.
            clearLocalUserInfo();
            if (APJHttp.getSdkCallback() != null) APJHttp.getSdkCallback().onApjSDKLogoutSuccess();
        } else if (isNeedRelogin()) {
            APJDeviceUtil.print("APJ SDK isNeedRelogin !");
            APJLoginFragment.newInstance().show();
            clearLocalUserInfo();
            if (APJHttp.getSdkCallback() != null) APJHttp.getSdkCallback().onApjSDKLogoutSuccess();
        } else if (isNeedVerifyCode()) {
            // Only the token is stored, not the user JSON, so accessToken() already returns the
            // new token while isLogin() still reflects any earlier saved user.
            saveAccessToken();
            APJNewDeviceFragment.newInstance(getUserEmail()).show();
        } else {
            processLoginSuccess(closeType,isHasCallback);
        }
    }

    public static String accessToken() {
        return APJLocalUtil.getGlobalString(APJLocalUtil.Local_Access_Token_Key, "");
    }

    private boolean isForbidden() {
        // A userStatus of 2 triggers the suspension path; a missing field reads as 0.
        return dataObj.optInt("userStatus") == 2;
    }

    private boolean isNeedRelogin() {
        return dataObj.optInt("isNeedRelogin") == 1;
    }

    private boolean isNeedVerifyCode() {
        return dataObj.optInt("isNeedVerifyCode") == 1;
    }

    private void saveAccessToken() {
        String token = getAccessToken();
        APJLocalUtil.saveGlobalString(APJLocalUtil.Local_Access_Token_Key, token);
    }

    public String getAccessToken() {
        return dataObj.optString("accessToken");
    }

    public APJAccountType getAccountType() {
        int accountType = dataObj.optInt("accountType");
        // A missing accountType is passed as 0 to APJAccountType.getType.
        return APJAccountType.getType(accountType);
    }

    public String getUserEmail() {
        return dataObj.optString("userEmail");
    }

    public String getUserId() {
        return dataObj.optString("userId");
    }

}

package com.zaldelor.aplussdk.base;

import android.app.Activity;
import android.content.Intent;

import com.zaldelor.aplussdk.base.common.APJAccountType;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageType;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.network.wrapper.APJSDKCallback;
import com.zaldelor.aplussdk.base.payment.APJPayWrapper;
import com.zaldelor.aplussdk.base.third.APJThirdManager;
import com.zaldelor.aplussdk.base.ui.APJAccountCenterFragment;
import com.zaldelor.aplussdk.base.ui.APJAgeFragment;
import com.zaldelor.aplussdk.base.ui.APJThirdCenterFragment;
import com.zaldelor.aplussdk.base.ui.APJToastDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.List;
import java.util.Map;

public class APJSDK {
    /**
     * 获取当前版本号
     */
    public static String getSDKVersion() {
        // The version string is fixed here and does not come from build settings.
        return APJDeviceUtil.APJSDKVersion;
    }

    /**
     * 设置语言
     */
    public static void setSDKLanguage(APJLanguageType type) {
        APJLanguageUtil.setLanguage(type);
    }

    /**
     * 初始化SDK，thinkingData 的 distinctId 与 accountId 需同时传入或同时为空，只传其中一个会导致初始化失败
     */
    public static void initSDK(Activity activity, APJLanguageType type, APJSDKCallback sdkCallback) {

        initSDK(activity, type, "", "", sdkCallback);

    }

    public static void initSDK(Activity activity, APJLanguageType type, String thinkingDataDistinctId, String thinkingDataAccountId, APJSDKCallback sdkCallback) {

        // The callback is stored before it is checked, because the check reads it back through the
        // getter. A null callback aborts init before anything else is set.
        APJHttp.setSdkCallback(sdkCallback);

        if (APJHttp.getSdkCallback() == null) {
            APJDeviceUtil.print("please set sdk callback first!");
            return;
        }

        // The thinkingData IDs must come as a pair: both set or both empty. If only one is given,
        // init stops here, before the language, the activity or either ID is stored. The
        // three-argument overload passes two empty strings, so it always gets past both checks.
        if (APJStringUtil.isEmpty(thinkingDataDistinctId) && !APJStringUtil.isEmpty(thinkingDataAccountId)) {
            APJDeviceUtil.print("thinkingDataDistinctId is empty!");
            return;
        }

        if (!APJStringUtil.isEmpty(thinkingDataDistinctId) && APJStringUtil.isEmpty(thinkingDataAccountId)) {
            APJDeviceUtil.print("thinkingDataAccountId is empty!");
            return;
        }

        APJSDK.setSDKLanguage(type);

        APJDeviceUtil.setActivity(activity);

        // A pair given here is saved; a call without IDs keeps the pair bound earlier.
        if (!APJStringUtil.isEmpty(thinkingDataDistinctId)) {
            APJLocalUtil.saveGlobalString(APJLocalUtil.ShuShuDistinctId_Key, thinkingDataDistinctId);

            APJLocalUtil.saveGlobalString(APJLocalUtil.ShuShuAccountId_Key, thinkingDataAccountId);
        }

        // The real initialisation runs on the main thread. isInitialized() reads
        // APJHttp.initSuccess(), so it can still be false right after initSDK returns.
        APJDeviceUtil.mainThread(APJHttp::initSDK);

    }

    /**
     * SDK初始化是否成功
     */
    public static boolean isInitialized() {
        return APJHttp.initSuccess();
    }

    public static boolean isLogin() {
        // Init is checked first, so the user model is not consulted before the SDK is ready.
        return isInitialized() && APJUserModel.isLogin();
    }

    public static void startLogin(Activity activity) {

        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init First!");
            return;
        }

        // The stored activity is replaced so that the login UI opens on the caller's current
        // activity.
        APJDeviceUtil.setActivity(activity); // 设置成当前使用的Activity
        APJDeviceUtil.mainThread(APJHttp::login);
    }
    /**
     * Before init this does nothing, so calling it early is harmless.
     */
    public static void onResume(){
        if(isInitialized()) {
            APJPayWrapper.getInstance().onResume();
        }
    }

    public static void openAccountCenter(Activity activity) {

        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init First!");
            return;
        }

        if (!isLogin()) {
            APJDeviceUtil.print("apj sdk not login!");
            return;
        }

        APJDeviceUtil.setActivity(activity);

        APJUserModel user = APJUserModel.currentUser();

        if (user != null) {
            // Only APJ accounts get the full account center. Every other account type gets the
            // third-party center.
            if (user.getAccountType() == APJAccountType.APJ) {
                APJDeviceUtil.mainThread(() -> APJAccountCenterFragment.newInstance().show());
            } else {
                APJDeviceUtil.mainThread(() -> APJThirdCenterFragment.newInstance().show());
            }
        } else {
            // Reached when the login check passed but no local user model is found. Only a log
            // line is written.
            APJDeviceUtil.print("openAccountCenter error: local user is null!");
        }

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        APJThirdManager.onActivityResult(requestCode, resultCode, data);

    }

    public static APJUserModel getCurrentUser() {

        // Returns null when not logged in. The caller must handle null.
        if (!isLogin()) {
            APJDeviceUtil.print("please login first!");
            return null;
        }

        return APJUserModel.currentUser();
    }

    public static void syncRoleInfo(String accountId, String serverId, String serverName, String roleId, String roleName, String level) {

        if (!isLogin()) {
            APJDeviceUtil.print("apj sdk not login!");
            return;
        }

        APJHttp.syncRoleInfo(accountId, serverId, serverName, roleId, roleName, level);

    }

    public static void updateAIHelpUser(String roleId, String roleName, String serverId, String serverName) {

        if (!isLogin()) {
            APJDeviceUtil.print("apj sdk not login!");
            return;
        }

        APJThirdManager.updateAIHelpUser(roleId, roleName, serverId, serverName);

    }

    public static void queryProductInfo(List<String> productIds) {

        if (!isLogin()) {
            APJDeviceUtil.print("apj sdk not login!");
            return;
        }

        APJPayWrapper.getInstance().queryProductInfo(productIds, "inapp");

    }

    public static void buyProduct(String productId, String cpAccountId, String cpServerId, String cpRoleId,
                                  String cpOrderId, String cpNotifyUrl, String cpExtInfo, boolean withLoading) {

        if (!isLogin()) {
            APJDeviceUtil.print("apj sdk not login!");
            return;
        }

        // With the Japan age limit on, the purchase starts only from inside the callbacks, so this
        // method returns before any purchase begins. If no birthday is set, the age screen takes
        // over and receives the full purchase details. If a birthday is set but the monthly limit
        // is reached, the SDK callback gets PaymentLimitedCode instead.
        if (APJHttp.getSdkParam().isOpenJapanAgeLimit()) {
            APJHttp.checkBirthdaySetOrNot_JP(isSetOrNot -> {
                if (isSetOrNot) {
                    APJHttp.checkPayment_JP(canPayment -> {
                        if (canPayment) {
                            APJPayWrapper.getInstance().buyProduct(productId, cpAccountId, cpServerId, cpRoleId, cpOrderId, cpNotifyUrl, cpExtInfo, withLoading, "inapp");
                        } else {
                            APJHttp.getSdkCallback().onApjSDKPaymentFail(APJPayWrapper.PaymentLimitedCode, "今月の課金額はすでに上限を達していますため、制限がかけられています。来月からもう一度試みてください。");
                        }
                    });
                } else {
                    APJAgeFragment ageFragment = APJAgeFragment.newInstance();
                    ageFragment.setBuyProductInfo(productId, cpAccountId, cpServerId, cpRoleId, cpOrderId, cpNotifyUrl, cpExtInfo, withLoading, "inapp");
                    ageFragment.show();
                }
            });
            return;
        }

        // Without the age limit, the purchase goes straight to the pay wrapper. It uses the same
        // "inapp" type as queryProductInfo.
        APJPayWrapper.getInstance().buyProduct(productId, cpAccountId, cpServerId, cpRoleId, cpOrderId, cpNotifyUrl, cpExtInfo, withLoading, "inapp");

    }

    public static void openAIHelp(String entranceId, String welcomeMessage) {

        if (!isLogin()) {
            APJDeviceUtil.print("apj sdk not login!");
            return;
        }

        APJThirdManager.openAIHelp(entranceId, welcomeMessage);

    }

    public static void openAIHelp(String welcomeMessage) {

        if (!isLogin()) {
            APJDeviceUtil.print("apj sdk not login!");
            return;
        }
        String entranceId = APJHttp.getSdkParam().getAiHelpEntranceId();
        // With no entrance ID configured, a toast is shown and AIHelp is not opened.
        if (APJStringUtil.isEmpty(entranceId)) {
            APJToastDialog.showToast("请在 agj_sdk_config.json 中配置 aiHelpEntranceId。");
        } else {
            APJThirdManager.openAIHelp(entranceId, welcomeMessage);
        }

    }

    public static void appsflyerTrackEvent(String eventName, Map<String, Object> eventValues) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.appsflyerTrackEvent(eventName, eventValues);
    }

    public static void appsflyerPurchaseTrack(String orderId, String productId, double price, String currencySymbol) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.appsflyerPurchaseTrack(orderId, productId, price, currencySymbol);
    }


    public static void facebookTrackEvent(String eventKey, Map<String, Object> eventValues) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.facebookTrackEvent(eventKey, eventValues);
    }

    public static void firebaseTrackEvent(String eventName, Map<String, Object> eventValues) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.firebaseTrackEvent(eventName, eventValues);
    }

    public static void trackEventAll(String eventName, Map<String, Object> eventValues) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.trackEventAll(eventName, eventValues);
    }

    public static void bindThinkDataToAppsflyer(String thinkingDataDistinctId, String thinkingDataAccountId) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.bindThinkDataToAppsflyer(thinkingDataDistinctId, thinkingDataAccountId);
    }

    public static void fetchAppsflyerDeepLinkValue() {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.fetchAppsflyerDeepLinkValue();
    }

    public static void shareFacebookPathOrUrl(String value) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.shareFacebookPathOrUrl(value);
    }

    public static void shareFacebookImageList(List<String> uriList) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.shareFacebookImageList(uriList);
    }

    public static void shareNativeList(List<String> uriList) {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }

        APJThirdManager.shareNativeList(uriList);
    }

    public static void requestReview() {
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }
        // The review flow uses whichever activity APJDeviceUtil holds at this moment. It must
        // already have been set by initSDK, startLogin or openAccountCenter.
        ReviewManager reviewManager = ReviewManagerFactory.create(APJDeviceUtil.getActivity());
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isComplete()) {
                ReviewInfo reviewInfo = task.getResult();
                // The activity is fetched again here, because it may have changed while the first
                // task was pending.
                reviewManager.launchReviewFlow(APJDeviceUtil.getActivity(), reviewInfo).addOnCompleteListener(task2 -> {
                    APJDeviceUtil.print("requestReview() addOnCompleteListener!");
                });
            }
        });
    }
    public static void checkNotifyPermission(){
        if (!isInitialized()) {
            APJDeviceUtil.print("Please Init APJSDK First!");
            return;
        }
        APJThirdManager.checkNotifyPermission();
    }
}

/*
 * Connects the app to Firebase Analytics and Messaging, AppsFlyer, the Facebook SDK and AIHelp,
 * and offers static helpers for event tracking, attribution values, the notification permission,
 * support pages and sharing. init must run first with a live Activity. It builds the lazily
 * created single instance whose Firebase and Facebook logger fields the tracking methods read, and
 * it registers the Facebook share dialog and callback manager that the share methods and
 * onActivityResult use. Tokens, deep-link values, media source and ThinkData ids are kept as
 * APJLocalUtil global strings, so a later call or a later launch can pick them up. Results reach
 * the host through APJHttp.getSdkCallback().
 */
package com.zaldelor.aplussdk.base.third;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJAlphaUtil;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJInitParam;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.APJToastDialog;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

/**
 * 第三方SDK初始化管理
 */

public class APJThirdManager {
    /**
     * Set only by init. While it is null, init runs its full body and firebaseTrackEvent logs an
     * error instead of an event. Once set, a second init call does nothing.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Facebook event logger. It is created in initFacebook only when the Facebook SDK was not yet
     * initialized at that point.
     */
    private AppEventsLogger fb_logger;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile APJThirdManager singleton = null;

    /**
     * Shared by every Facebook share method. It is created once in initFacebook and stays bound to
     * the Activity current at that time.
     */
    private static ShareDialog fbShareDialog;
    /**
     * Receives activity results through onActivityResult and routes them to the share callback
     * registered in initFacebook.
     */
    private static CallbackManager fbCallbackManager;

    /**
     * Request code of the native share chooser. onActivityResult matches it to report
     * NativeShareFinish.
     */
    private static final int NativeShareCode = 95273;
    /**
     * Permission name that checkNotifyPermission checks and requests on API 33 and above.
     */
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";


    /**
     * The unlocked first null check keeps later calls lock-free. The second check inside the lock
     * stops two threads that both saw null from each building an instance.
     */
    private static APJThirdManager getInstance() {
        if (singleton == null) {
            synchronized (APJThirdManager.class) {
                if (singleton == null) {
                    singleton = new APJThirdManager();
                }
            }
        }
        return singleton;
    }

    public static void init(Activity activity) {
        // A null Activity aborts before any SDK is touched, so mFirebaseAnalytics stays null and a
        // later init call can still run the full setup.
        if (activity == null) {
            APJDeviceUtil.print("Error: APJThirdManager init fail, activity is null!");
            return;
        }

        // Everything below is guarded by mFirebaseAnalytics being null. Repeated init calls
        // therefore do not re-register listeners, re-initialize the SDKs or resend the new-user
        // events.
        APJThirdManager manager = getInstance();
        if (manager.mFirebaseAnalytics == null) {
            manager.mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The token arrives asynchronously after init returns. A non-empty token is stored
            // under FMC_Notify_Token_Key, where updateAIHelpUser later reads it, and it is passed
            // to the host on the main thread.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener((task) -> {
                if (task.isComplete()) {
                    String token = task.getResult();
                    APJDeviceUtil.print("FirebaseMessaging.getToken(): " + token);
                    if (!APJStringUtil.isEmpty(token)) {
                        APJLocalUtil.saveGlobalString(APJLocalUtil.FMC_Notify_Token_Key, token);
                        APJDeviceUtil.mainThread(() -> {
                            APJHttp.getSdkCallback().onApjSDKReceiveNotifyToken(token);
                        });
                    }
                } else if (task.getException() != null) {
                    APJDeviceUtil.print("FirebaseMessaging.getToken() fail: " + task.getException().getMessage());
                }
            });

            //推送token
            String notifyToken = APJLocalUtil.getGlobalString(APJLocalUtil.Notify_Token_Key, "");
            // A token saved earlier under Notify_Token_Key is delivered once and then cleared, so
            // the next launch does not report it again. Unlike the Firebase token above, it is
            // delivered on the calling thread.
            if (!APJStringUtil.isEmpty(notifyToken)) {
                //回调推送token，并重新置为空字符串。
                APJLocalUtil.saveGlobalString(APJLocalUtil.Notify_Token_Key, "");

                APJHttp.getSdkCallback().onApjSDKReceiveNotifyToken(notifyToken);
            }
            //Appsflyer深度链接
            initAppsFlyer(activity);
            //facebook
            initFacebook(activity);
            //AiHelp
            initAIHelp(activity);

            //事件：新用户
            String key = APJHttp.getSdkParam().getAppKey() +"_new_login";
            // The key is the app key plus "_new_login", for example "abc_new_login" for app key
            // "abc". It is written before the two events fire, so they fire once per install for
            // each app key.
            if (APJStringUtil.isEmpty(APJLocalUtil.getGlobalString(key, ""))) {
                APJLocalUtil.saveGlobalString(key, "had_install");
                APJSDK.trackEventAll("apj_new_user_android", null);
                APJSDK.trackEventAll("apj_new_user", null);
            }
        }
    }

    /**
     * AIHelp gets the key, domain and id from the SDK params plus the current language value.
     * Logging is on only for debug builds. The init callback only logs the outcome and nothing
     * waits on it.
     */
    private static void initAIHelp(Activity activity) {
        //AiHelp-----------------------------------------------------------------------------------
        APJInitParam sdkParam = APJHttp.getSdkParam();
        AIHelpSupport.enableLogging(APJDeviceUtil.isApkInDebug());
        AIHelpSupport.init(activity, sdkParam.getAiHelpAppKey(), sdkParam.getAiHelpAppDomain(), sdkParam.getAiHelpAppId(), APJLanguageUtil.currentLanguageType().getValue());
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized(boolean initSuccess, String errMsg) {
                APJDeviceUtil.print("AIHelp init result: " + initSuccess);
            }
        });
        //AiHelp-----------------------------------------------------------------------------------
    }

    /**
     * The conversion listener is passed to init and the deep-link listener is subscribed before
     * start(), so both are in place when start begins the session.
     */
    private static void initAppsFlyer(Activity activity) {
        APJInitParam param = APJHttp.getSdkParam();
        AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
        // Debug builds and non-release params turn on verbose logging and a zero minimum time
        // between sessions, so each launch during testing counts as a new session.
        if (APJDeviceUtil.isApkInDebug() || param.isRelease() == false) {
            appsflyer.setDebugLog(true);
            appsflyer.setMinTimeBetweenSessions(0);
        }

        AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                APJDeviceUtil.print("AppsFlyerLib onConversionDataSuccess: " + conversionDataMap.toString());

                // requireNonNull throws NullPointerException if either key is missing from the
                // data, and the rest of this callback is then skipped.
                String af_status = Objects.requireNonNull(conversionDataMap.get("af_status")).toString();
                String is_first_launch = Objects.requireNonNull(conversionDataMap.get("is_first_launch")).toString();

                // Attribution is recorded only for the first launch after install. Conversion data
                // from later launches is only logged.
                if ("true".equals(is_first_launch)) {
                    //首次安装
                    String deepLinkValue = "";
                    if (conversionDataMap.containsKey("deep_link_value")) {
                        deepLinkValue = (String) conversionDataMap.get("deep_link_value");
                    }

                    // Organic installs carry no media_source, so "Organic" is the fallback. A
                    // source "xyz" yields the events "apj_af_conversion_android_xyz" and
                    // "apj_af_conversion_xyz".
                    String mediaSource = "Organic";
                    if (conversionDataMap.containsKey("media_source")) {
                        //自然量时无这一项
                        mediaSource = (String) conversionDataMap.get("media_source");
                    }

                    Boolean isDeferred = false;
                    if (conversionDataMap.containsKey("is_deferred")) {
                        //是否是延迟深度链接
                        isDeferred = (Boolean) conversionDataMap.get("is_deferred");
                    }

                    // Both values are written even when the deep-link value is empty, which
                    // replaces any earlier stored value with "". fetchAppsflyerDeepLinkValue later
                    // reads and clears the deep-link value.
                    APJLocalUtil.saveGlobalString(APJLocalUtil.AF_Deep_Link_Value_Key, deepLinkValue);
                    APJLocalUtil.saveGlobalString(APJLocalUtil.AF_Media_Source_Key, mediaSource);

                    //事件：渠道用户
                    String eventName = "apj_af_conversion_android_" + mediaSource;
                    // Both event names go through this class's trackEventAll, so each reaches
                    // AppsFlyer, Firebase and Facebook with the device and user ids added.
                    APJThirdManager.trackEventAll(eventName, null);
                    eventName = "apj_af_conversion_" + mediaSource;
                    APJThirdManager.trackEventAll(eventName, null);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                APJDeviceUtil.print("AppsFlyerLib onConversionDataFail: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                APJDeviceUtil.print("AppsFlyerLib onAppOpenAttribution: " + attributionData.toString());
                // Only a non-empty deep_link_value is stored, so an earlier stored value survives
                // an open without one.
                String link_value = attributionData.get("deep_link_value");
                if (!APJStringUtil.isEmpty(link_value)) {
                    APJLocalUtil.saveGlobalString(APJLocalUtil.AF_Deep_Link_Value_Key, link_value);
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                APJDeviceUtil.print("AppsFlyerLib onAttributionFailure: " + errorMessage);
            }
        };

        // Only a FOUND result that carries a DeepLink updates storage, and each field is saved
        // only when non-empty. Any exception is printed, not thrown, so a malformed result cannot
        // escape the listener.
        appsflyer.subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
                try {
                    APJDeviceUtil.print("AppsFlyerLib onDeepLinking(): " + deepLinkResult.toString());

                    if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND) {
                        // deep link found
                        DeepLink deepLink = deepLinkResult.getDeepLink();
                        if (deepLink != null) {
                            String deepLinkId = deepLink.getDeepLinkValue();
                            String deepMediaSource = deepLink.getMediaSource();

                            if (!APJStringUtil.isEmpty(deepLinkId)) {
                                APJLocalUtil.saveGlobalString(APJLocalUtil.AF_Deep_Link_Value_Key, deepLinkId);
                            }

                            if (!APJStringUtil.isEmpty(deepMediaSource)) {
                                APJLocalUtil.saveGlobalString(APJLocalUtil.AF_Media_Source_Key, deepMediaSource);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        // Must come before start(). The conversion listener given here receives
        // onConversionDataSuccess and the other attribution callbacks.
        appsflyer.init(param.getAppsflyerKey(), listener, activity);
        //绑定一次
        String shuShuDistinctId = APJLocalUtil.getGlobalString(APJLocalUtil.ShuShuDistinctId_Key, "");
        String shuShuAccountId = APJLocalUtil.getGlobalString(APJLocalUtil.ShuShuAccountId_Key, "");
        if (!APJStringUtil.isEmpty(shuShuDistinctId) && !APJStringUtil.isEmpty(shuShuAccountId)) {
            bindThinkDataToAppsflyer(shuShuDistinctId, shuShuAccountId);
        }
        appsflyer.start(activity);
    }

    /**
     * Auto-init is turned off so the app id and client token from the SDK params are set before
     * sdkInitialize and fullyInitialize. Automatic app events and advertiser-id collection are
     * enabled afterwards. If the SDK was already initialized elsewhere, this branch is skipped and
     * fb_logger is not created here.
     */
    private static void initFacebook(Activity activity) {
        //Facebook-----------------------------------------------------------------------------------
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setAutoInitEnabled(false);
            APJInitParam sdkParam = APJHttp.getSdkParam();
            FacebookSdk.setApplicationId(sdkParam.getFacebookAppId());
            FacebookSdk.setClientToken(sdkParam.getFacebookClientToken());

            FacebookSdk.sdkInitialize(activity);
            FacebookSdk.fullyInitialize();
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);

            APJThirdManager instance = getInstance();
            instance.fb_logger = AppEventsLogger.newLogger(activity);
        }
        //Facebook-----------------------------------------------------------------------------------

        if (fbShareDialog == null) {
            //Facebook 分享 -----------------------------------------------------------------------------------
            fbShareDialog = new ShareDialog(APJDeviceUtil.getActivity());
            // The dialog is built on APJDeviceUtil.getActivity(), not on the activity passed in.
            // Its callback fires only if the host forwards activity results to onActivityResult.
            // Each outcome maps to an APJShareResult, and an error also shows a localized toast.
            fbCallbackManager = CallbackManager.Factory.create();
            fbShareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result sharer) {
                    APJDeviceUtil.print("facebook share success: " + sharer.toString());
                    APJHttp.getSdkCallback().onApjSDKShareResult(APJShareResult.ShareSuccess);
                }

                @Override
                public void onCancel() {
                    APJDeviceUtil.print("facebook share cancel.");
                    APJHttp.getSdkCallback().onApjSDKShareResult(APJShareResult.ShareCancel);
                }

                @Override
                public void onError(@NonNull FacebookException error) {
                    APJDeviceUtil.print("facebook share error: " + error);
                    APJToastDialog.showToast(APJLanguageUtil.getString("facebook_share_fail"));

                    APJHttp.getSdkCallback().onApjSDKShareResult(APJShareResult.ShareFail);
                }
            });
            //Facebook 分享 -----------------------------------------------------------------------------------
        }
    }

    /**
     * Works on a copy so the caller's map is not modified. The three id keys are put last, so they
     * overwrite same-named caller keys. For example, {level=3} becomes {level=3, apj_did=…,
     * apj_pid=…, apj_sdk_user_id=…}.
     */
    private static Map<String, Object> getEventMap(Map<String, Object> values) {
        Map<String, Object> valuesMap;
        if (values != null) {
            valuesMap = new HashMap<>(values);
        } else {
            valuesMap = new HashMap<>();
        }

        valuesMap.put("apj_did", APJDeviceUtil.getDID());
        valuesMap.put("apj_pid", APJDeviceUtil.getPID());
        valuesMap.put("apj_sdk_user_id", APJUserModel.userId());
        return valuesMap;
    }

    /**
     * A null map gives an empty Bundle. Each value is cast to Serializable. A value that is not
     * Serializable throws ClassCastException, which is caught, so the Bundle keeps only the
     * entries put before it in the HashMap's iteration order.
     */
    private static Bundle bundleFromMap(Map<String, Object> map) {
        Bundle bundle = new Bundle();

        try {
            if (map != null) {
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    bundle.putSerializable(e.getKey(), (Serializable) e.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * 统计：firebase 事件
     */
    public static void firebaseTrackEvent(String eventName, Map<String, Object> values) {
        APJThirdManager manager = getInstance();
        if (manager.mFirebaseAnalytics != null) {
            // Firebase receives the merged map with the ids added. The log line shows only the
            // caller's original values.
            manager.mFirebaseAnalytics.logEvent(eventName, bundleFromMap(getEventMap(values)));
            APJDeviceUtil.print(String.format(Locale.CHINA, "firebaseTrackEvent: %s, values:%s", eventName, (values == null ? "" : values.toString())));
        } else {
            APJDeviceUtil.print("Error: APJThirdManager firebaseTrackEvent() fail, mFirebaseAnalytics is null!");
        }
    }

    /**
     * 统计：facebook 事件
     */
    public static void facebookTrackEvent(String eventName, Map<String, Object> values) {
        // Returns silently when there is no current Activity, so the event is dropped without a
        // log.
        if (APJDeviceUtil.getActivity() == null) {
            return;
        }
        APJThirdManager manager = getInstance();
        manager.fb_logger.logEvent(eventName, bundleFromMap(getEventMap(values)));
        APJDeviceUtil.print(String.format(Locale.CHINA, "facebookTrackEvent: %s, values:%s", eventName, (values == null ? "" : values.toString())));
    }

    /**
     * 统计：Appsflyer 事件
     */
    public static void appsflyerTrackEvent(String eventName, Map<String, Object> values) {
        Activity activity = APJDeviceUtil.getActivity();
        if (activity == null) {
            return;
        }
        AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
        // AppsFlyer takes the merged map directly rather than a Bundle. The listener only logs the
        // outcome, and the print below runs before the request completes.
        appsflyer.logEvent(activity, eventName, getEventMap(values), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                APJDeviceUtil.print("appsflyerTrackEvent success: " + eventName);
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMessage) {
                APJDeviceUtil.print("appsflyerTrackEvent fail: " + errorMessage);
            }
        });
        APJDeviceUtil.print(String.format(Locale.CHINA, "appsflyerTrackEvent: %s, values:%s", eventName, (values == null ? "" : values.toString())));
    }

    /**
     * 统计：全部类型统计
     *
     * @param values    event value
     */
    public static void trackEventAll(String eventName, Map<String, Object> values) {
        // Order is AppsFlyer, then Firebase, then Facebook. A single try covers all three, so an
        // exception in one skips the ones after it and is printed rather than thrown.
        try {
            appsflyerTrackEvent(eventName, values);
            firebaseTrackEvent(eventName, values);
            facebookTrackEvent(eventName, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计：Appsflyer的购买事件。
     *
     * @param orderId        订单id
     * @param productId      产品id
     * @param price          价格
     * @param currencySymbol 货币符号
     */
    public static void appsflyerPurchaseTrack(String orderId, String productId, double price, String currencySymbol) {
        // The order id is stored under af_content_type and the price as a double under af_revenue.
        // Because it goes through appsflyerTrackEvent, the ids are added and the event is dropped
        // when no Activity is current.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_type", orderId);
        eventValue.put("af_content_id", productId);
        eventValue.put("af_revenue", price);
        eventValue.put("af_currency", currencySymbol);
        APJThirdManager.appsflyerTrackEvent("af_purchase", eventValue);
    }

    /**
     * 绑定appsflyer到ShuShu账号
     */
    public static void bindThinkDataToAppsflyer(String distinctId, String accountId) {
        // Both ids are required. They are saved before being applied, so initAppsFlyer can apply
        // them again on later launches. The distinct id also becomes the AppsFlyer customer user
        // id.
        if (APJStringUtil.isEmpty(distinctId)) {
            APJDeviceUtil.print("thinkDataDistinctId is empty!");
            return;
        }
        if (APJStringUtil.isEmpty(accountId)) {
            APJDeviceUtil.print("thinkDataAccountId is empty!");
            return;
        }
        APJLocalUtil.saveGlobalString(APJLocalUtil.ShuShuDistinctId_Key, distinctId);
        APJLocalUtil.saveGlobalString(APJLocalUtil.ShuShuAccountId_Key, accountId);

        Map<String, Object> map = new HashMap<>();
        map.put("ta_distinct_id", distinctId);
        map.put("ta_account_id", accountId);
        AppsFlyerLib appsflyer = AppsFlyerLib.getInstance();
        appsflyer.setAdditionalData(map);
        appsflyer.setCustomerUserId(distinctId);
    }

    public static void checkNotifyPermission() {
        // Without a current Activity the method returns before the request flag is saved, so the
        // next call still counts as the first one.
        Activity activity = APJDeviceUtil.getActivity();
        if (activity == null) {
            return;
        }

        /*
         * 33以下，只打印notification 是否已经开启。
         * 33以上，检测权限状态。如果没在请求过，直接申请通知权限；如果已经请求过，判定为拒绝。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // checkSelfPermission returns only GRANTED or DENIED, so the second branch covers
            // every non-granted case.
            if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                APJDeviceUtil.print("Enable 33 api notification: true");
            } else if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                String requestPermission = APJLocalUtil.getGlobalString(APJLocalUtil.Notify_Request_Key, "");
                // isBlank() is true for null, empty or whitespace-only text, so the permission is
                // requested only while Notify_Request_Key has never been written. The save at the
                // end of this method writes it on every call, so the system prompt is asked for at
                // most once per install; later denials just log false.
                if (isBlank(requestPermission)) {
                    // Uses request code 32224, not NativeShareCode. The permission answer comes
                    // back through the Activity's permission callback, which this class does not
                    // handle.
                    ActivityCompat.requestPermissions(activity, new String[]{POST_NOTIFICATIONS}, 32224);
                    APJDeviceUtil.print("Enable 33 api notification: requestPermissions");
                } else {
                    APJDeviceUtil.print("Enable 33 api notification: false");
                }
            }
        } else {
            // Below API 33 the method only logs whether notifications are enabled. It shows no
            // prompt.
            APJDeviceUtil.print("Enable notification: " + NotificationManagerCompat.from(activity).areNotificationsEnabled());
        }
        APJLocalUtil.saveGlobalString(APJLocalUtil.Notify_Request_Key, "true");
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isBlank(final String data) {
        // Returns true for null, "" and whitespace-only text. For example, " \t" trims to "" and
        // gives true, while " a " gives false, because the last expression is false for any string
        // that reaches it.
        if (data == null) {
            return true;
        } else if (TextUtils.isEmpty(data)) {
            return true;
        } else if (data.trim().isEmpty()) {
            return true;
        } else return "".equals(data) || data.length() == 0;
    }

    /**
     * Appsflyer的deep_link_value参数
     */
    public static void fetchAppsflyerDeepLinkValue() {
        // Works once per stored value: the value is read, cleared, then passed to the host. A
        // second call does nothing until AppsFlyer stores a new value, and an empty stored value
        // produces no callback.
        String afDeepLinkValue = APJLocalUtil.getGlobalString(APJLocalUtil.AF_Deep_Link_Value_Key, "");
        if (!APJStringUtil.isEmpty(afDeepLinkValue)) {
            APJLocalUtil.saveGlobalString(APJLocalUtil.AF_Deep_Link_Value_Key, "");
            APJHttp.getSdkCallback().onApjSDKFetchAppsflyerDeepLinkValueSuccess(afDeepLinkValue);
        }
    }

    /**
     * 打开 AIHelp 页面
     *
     * @param entranceId        Unique ID for FAQ
     * @param welcomeMsg        Welcome message after FAQ close
     */
    public static void openAIHelp(String entranceId, String welcomeMsg) {
        // Opens the AIHelp screen for the given entrance id, with the welcome message shown as
        // configured.
        AIHelpSupport.show(new ApiConfig.Builder()
                .setEntranceId(entranceId)
                .setWelcomeMessage(welcomeMsg)
                .build());
    }

    /**
     * 更新 AIHelp user 信息, 是 AIHelp ‘user_id’ 唯一识别 SDK 用户的标识
     *
     * @param roleId            角色ID
     * @param roleName          角色名字
     * @param serverId          服务器ID
     * @param serverName        服务器名字
     */
    public static void updateAIHelpUser(String roleId, String roleName, String serverId, String serverName) {
        try {
            // Custom data bundles role, server, SDK user id and SDK version as JSON.
            // JSONObject.put declares a checked JSONException, which the catch below absorbs along
            // with any AIHelp error.
            JSONObject json = new JSONObject();
            json.put("gameRoleId", roleId);
            json.put("gameRoleNickname", roleName);
            json.put("gameServerId", serverId);
            json.put("gameServerName", serverName);
            json.put("sdkOpenId", APJUserModel.userId());
            json.put("sdkVersion", APJDeviceUtil.APJSDKVersion);

            UserConfig.Builder builder = new UserConfig.Builder();
            builder.setCustomData(json.toString());
            // The AIHelp user id is the SDK user id and the user name is the role name, so each
            // AIHelp record follows the SDK account rather than the role.
            builder.setUserId(APJUserModel.userId()); //SDK OpenId
            builder.setUserName(roleName);
            builder.setServerId(serverId); //服务器ID
            AIHelpSupport.updateUserInfo(builder.build());

            //上传Token
            String fmcToken = APJLocalUtil.getGlobalString(APJLocalUtil.FMC_Notify_Token_Key, "");
            if (!APJStringUtil.isEmpty(fmcToken)) {
                AIHelpSupport.setPushTokenAndPlatform(fmcToken, PushPlatform.FIREBASE);
            }

            APJDeviceUtil.print("updateAIHelpUer json: " + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享 facebook 跳转外链，单张大图
     */
    public static void shareFacebookPathOrUrl(String path) {
        // There are three routes. An http(s) URL ending in png/jpg/jpeg is downloaded and shared
        // as a photo. Any other http(s) URL is shared as a link. Anything else is treated as a
        // local file path and read after storage permission is granted.
        if (APJStringUtil.isEmpty(path)) {
            APJDeviceUtil.print("shareFacebookPathOrUrl() path is empty!");
            return;
        }
        APJDeviceUtil.print("shareFacebookPathOrUrl() path: " + path);

        if (path.startsWith("http")) {
            if (isImagePath(path)) {
                // The download runs on a worker thread because network access on the main thread
                // throws NetworkOnMainThreadException.
                APJDeviceUtil.subThread(() -> {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(new URL(path).openConnection().getInputStream());

                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .build();

                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();

                        //分享结果通过回调返给APP。
                        fbShareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    } catch (IOException e) {
                        // A download or read failure is reported as ShareFail, posted to the main
                        // thread.
                        e.printStackTrace();
                        APJDeviceUtil.mainThread(() -> APJHttp.getSdkCallback().onApjSDKShareResult(APJShareResult.ShareFail));
                    }
                });
            } else {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(path))
                        .build();

                fbShareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }
        } else {
            APJAlphaUtil.requestStoragePermission(() -> {
                try {
                    // The local file is read through the content resolver as a file URI. Failures
                    // on this route are only printed and produce no share result for the host.
                    Uri uri = Uri.fromFile(new File(path));
                    InputStream in = APJDeviceUtil.getActivity().getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();

                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();

                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();

                    fbShareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 判断图片路径
     */
    private static boolean isImagePath(String file) {
        // Splits on dots and compares the last segment case-insensitively. "a/Photo.JPG" gives
        // "JPG", which is true. "x.com/i.png?v=1" gives "png?v=1", which is false and so is shared
        // as a link. For "file.", split drops the trailing empty piece, leaving "file", which is
        // false.
        String[] arr = file.trim().split("\\.");
        boolean success = false;
        if (arr.length > 0) {
            String endString = arr[arr.length - 1];
            if ("png".equalsIgnoreCase(endString) || "jpg".equalsIgnoreCase(endString) || "jpeg".equalsIgnoreCase(endString)) {
                success = true;
            }
        }
        return success;
    }

    /**
     * 分享 facebook照片
     *
     * @param imageList 照片数组，最多6张。支持路径或URL。
     */
    public static void shareFacebookImageList(List<String> imageList) {
        // Accepts 1 to 6 entries. Any entry that fails isImagePath aborts the whole share with
        // only a log.
        if (imageList == null || imageList.size() == 0) {
            APJDeviceUtil.print("shareFacebookImageList() imageList is empty!");
            return;
        }

        if (imageList.size() > 6) {
            APJDeviceUtil.print("shareFacebookImageList() error: imageList size maxNum is 6!");
            return;
        }

        //检测一下：如果是路径，只能是图片.
        for (String image : imageList) {
            if (!isImagePath(image)) {
                APJDeviceUtil.print("shareFacebookImageList() error: imageList is not image path/url.");
                return;
            }
        }

        APJDeviceUtil.print("shareFacebookImageList() imageList: " + imageList.toString());

        // Storage permission is requested first even when every entry is a URL. The work then
        // moves to a worker thread, and photos are added in list order.
        APJAlphaUtil.requestStoragePermission(() -> {
            APJDeviceUtil.subThread(() -> {
                // Any download or decode failure aborts the whole share. No partial content is
                // posted and ShareFail is reported.
                try {
                    SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
                    for (String path : imageList) {
                        if (path.startsWith("http")) {
                            Bitmap bitmap = BitmapFactory.decodeStream(new URL(path).openConnection().getInputStream());
                            SharePhoto photo = new SharePhoto.Builder()
                                    .setBitmap(bitmap)
                                    .build();
                            builder.addPhoto(photo);
                        } else {
                            Uri uri = Uri.fromFile(new File(path));
                            InputStream in = APJDeviceUtil.getActivity().getContentResolver().openInputStream(uri);
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();

                            SharePhoto photo = new SharePhoto.Builder()
                                    .setBitmap(bitmap)
                                    .build();
                            builder.addPhoto(photo);
                        }
                    }

                    fbShareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
                } catch (Exception e) {
                    e.printStackTrace();
                    APJDeviceUtil.mainThread(() -> APJHttp.getSdkCallback().onApjSDKShareResult(APJShareResult.ShareFail));
                }
            });
        });
    }

    /**
     * 调起原生分享
     *
     * @param imageList 图片列表，最多6张。支持本地路径或URL。
     */
    public static void shareNativeList(List<String> imageList) {
        // Same limits as shareFacebookImageList: 1 to 6 entries, each passing isImagePath.
        if (imageList == null || imageList.size() == 0) {
            APJDeviceUtil.print("shareNativeList() imageList is empty!");
            return;
        }

        if (imageList.size() > 6) {
            APJDeviceUtil.print("shareNativeList() error: imageList size maxNum is 6!");
            return;
        }

        //检测一下：如果是路径，只能是图片.
        for (String image : imageList) {
            if (!isImagePath(image)) {
                APJDeviceUtil.print("shareNativeList() error: imageList is not image path/url.");
                return;
            }
        }

        Activity activity = APJDeviceUtil.getActivity();
        if (activity == null) {
            return;
        }

        APJDeviceUtil.print("shareNativeList() imageList: " + imageList.toString());

        // The order here is the reverse of shareFacebookImageList: the worker thread starts first
        // and asks for storage permission from inside it.
        APJDeviceUtil.subThread(() -> {
            APJAlphaUtil.requestStoragePermission(() -> {
                try {
                    // Replaces the VM policy with an empty one, so no StrictMode VM checks apply
                    // to the URIs handed to other apps.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    ArrayList<Uri> uris = new ArrayList<>();
                    for (String path : imageList) {
                        if (path.startsWith("http")) {
                            Bitmap bitmap = BitmapFactory.decodeStream(new URL(path).openConnection().getInputStream());
                            // Remote images are decoded and inserted into MediaStore with an empty
                            // title, and the content URI string that is returned is parsed. Each
                            // list entry adds one URI.
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", null));
                            uris.add(uri);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // On API 24 and above, local files go through FileProvider with
                                // authority packageName + ".fileprovider", for example
                                // "com.example.game.fileprovider". getUriForFile throws if no such
                                // provider is declared.
                                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
                                uris.add(uri);
                            } else {
                                uris.add(Uri.fromFile(new File(path)));
                            }
                        }
                    }

                    Intent intent = new Intent();
                    // Exactly one URI uses ACTION_SEND with a single stream. More than one uses
                    // ACTION_SEND_MULTIPLE with the list. Validation above guarantees at least
                    // one.
                    if (uris.size() == 1) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else if (uris.size() > 1) {
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    intent.setType("image/*");
                    // Started for a result with NativeShareCode, so onActivityResult can report
                    // NativeShareFinish.
                    activity.startActivityForResult(Intent.createChooser(intent, ""), NativeShareCode);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Activity-onActivityResult
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host must forward its activity results here. Every result first goes to the Facebook
        // callback manager, which completes Facebook shares.
        if (fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            APJDeviceUtil.print("APJSDK onActivityResult: fbCallbackManager 空!");
        }

        // The native share is reported as finished whatever resultCode or data the chooser
        // returns.
        if (requestCode == NativeShareCode && APJHttp.getSdkCallback() != null) {
            APJHttp.getSdkCallback().onApjSDKShareResult(APJShareResult.NativeShareFinish);
        }
    }

}

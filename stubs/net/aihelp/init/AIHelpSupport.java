// Stand-in for AIHelp's AIHelpSupport, the client of a customer-support service that cannot be reached here.
// It keeps the app's settings, user, push token and language, and "shows" support by logging the entrance
// and welcome message with them; no screen is opened.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";

    private static Boolean initResult;
    private static String initMessage;
    private static OnAIHelpInitializedCallback initCallback;
    private static String language;
    private static UserConfig userConfig;
    private static String pushToken;

    public static void enableLogging(boolean enable) {
        Log.d(TAG, "enableLogging: " + enable);
    }

    /** Succeeds when the app key, domain and app id are all given. */
    public static void init(Context context, String appKey, String domain, String appId, String language) {
        Log.d(TAG, "init: appKey=" + appKey + ", domain=" + domain + ", appId=" + appId + ", language=" + language);
        AIHelpSupport.language = language;
        initResult = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        initMessage = initResult ? "" : "appKey, domain and appId are required";
        notifyInitialized();
    }

    /** The callback hears the init result, also when init has already finished. */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initCallback = callback;
        notifyInitialized();
    }

    private static void notifyInitialized() {
        final OnAIHelpInitializedCallback callback = initCallback;
        final Boolean result = initResult;
        final String message = initMessage;
        if (callback != null && result != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAIHelpInitialized(result, message));
        }
    }

    public static void show(ApiConfig config) {
        Log.d(TAG, "show: entranceId=" + config.getEntranceId() + ", welcomeMessage=" + config.getWelcomeMessage()
                + ", initialized=" + initResult + ", language=" + language + ", user=" + userConfig + ", pushToken=" + pushToken);
    }

    public static void updateUserInfo(UserConfig config) {
        Log.d(TAG, "updateUserInfo: " + config);
        userConfig = config;
    }

    public static void resetUserInfo() {
        Log.d(TAG, "resetUserInfo");
        userConfig = null;
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        Log.d(TAG, "setPushTokenAndPlatform: " + token + ", " + platform);
        pushToken = token;
    }

    public static void updateSDKLanguage(String language) {
        Log.d(TAG, "updateSDKLanguage: " + language);
        AIHelpSupport.language = language;
    }
}

// Stand-in for the Facebook SDK's FacebookSdk: keeps the init flags and ids it is
// handed and logs them.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static volatile boolean initialized;
    private static String appId;
    private static String clientToken;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only logged; the flag is not kept.
     */
    public static void setAutoInitEnabled(boolean enabled) {
        Log.d(TAG, "autoInitEnabled = " + enabled);
    }

    public static void setApplicationId(String id) {
        appId = id;
        Log.d(TAG, "applicationId = " + id);
    }

    public static void setClientToken(String token) {
        clientToken = token;
        Log.d(TAG, "clientToken = " + token);
    }

    public static void sdkInitialize(Context ctx) {
        initialized = true;
        Log.d(TAG, "sdkInitialize: " + ctx.getPackageName() + ", appId = " + appId + ", clientToken = " + clientToken);
    }

    /**
     * Only logs; unlike the Facebook SDK it does no initializing and leaves initialized unchanged.
     */
    public static void fullyInitialize() {
        Log.d(TAG, "fullyInitialize, initialized = " + initialized);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.d(TAG, "autoLogAppEventsEnabled = " + enabled);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.d(TAG, "advertiserIDCollectionEnabled = " + enabled);
    }
}

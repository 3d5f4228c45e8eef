// Stand-in for the Facebook SDK's FacebookSdk (shortened name w_2): keeps the init flags and ids it is
// handed and logs them.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class w_2 {
    private static final String TAG = "FacebookSdk";
    private static volatile boolean initialized;
    private static String appId;
    private static String clientToken;

    /** isInitialized */
    public static boolean H() {
        return initialized;
    }

    /** setAutoInitEnabled */
    public static void Z(boolean enabled) {
        Log.d(TAG, "autoInitEnabled = " + enabled);
    }

    /** setApplicationId */
    public static void Y(String id) {
        appId = id;
        Log.d(TAG, "applicationId = " + id);
    }

    /** setClientToken */
    public static void b0(String token) {
        clientToken = token;
        Log.d(TAG, "clientToken = " + token);
    }

    /** sdkInitialize */
    public static void O(Context ctx) {
        initialized = true;
        Log.d(TAG, "sdkInitialize: " + ctx.getPackageName() + ", appId = " + appId + ", clientToken = " + clientToken);
    }

    /** fullyInitialize */
    public static void j() {
        Log.d(TAG, "fullyInitialize, initialized = " + initialized);
    }

    /** setAutoLogAppEventsEnabled */
    public static void a0(boolean enabled) {
        Log.d(TAG, "autoLogAppEventsEnabled = " + enabled);
    }

    /** setAdvertiserIDCollectionEnabled */
    public static void X(boolean enabled) {
        Log.d(TAG, "advertiserIDCollectionEnabled = " + enabled);
    }
}

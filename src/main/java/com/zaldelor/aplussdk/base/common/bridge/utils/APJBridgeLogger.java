/*
 * Thin static wrappers that send debug, info and error messages to Android's Log under one shared
 * tag.
 */
package com.zaldelor.aplussdk.base.common.bridge.utils;

import android.util.Log;

public class APJBridgeLogger {
    public static final String TAG = "APJBridgeLogger";
    public static void d(String s) {
        Log.d(TAG, s);
    }

    public static void i(String s) {
        Log.i(TAG, s);
    }

    public static void e(String s) {
        Log.e(TAG, s);
    }
}

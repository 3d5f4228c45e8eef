/*
 * Static wrappers that write a message at debug, error, info or warning level under one fixed tag.
 */
package com.meldelix.basic.core;

import android.util.Log;

public class BasicSDKLog {
	static final String TAG = "BasicSDK";

	public static void d(String data) {
		Log.d(TAG, data);
	}

	public static void e(String data) {
		Log.e(TAG, data);
	}

	public static void i(String data) {
		Log.i(TAG, data);
	}

	public static void w(String data) {
		Log.w(TAG, data);
	}
}

// Stand-in for Firebase Crashlytics (its service cannot be reached here): logs the user id and the
// custom keys it is handed.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setUserId(String id) {
        Log.d("FirebaseCrashlytics", "setUserId: " + id);
    }

    public void setCustomKey(String key, String value) {
        Log.d("FirebaseCrashlytics", "setCustomKey: " + key + " = " + value);
    }
}

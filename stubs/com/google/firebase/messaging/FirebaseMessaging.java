// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the push service cannot be reached here).
// The token is made once per install (random, UUID based), kept in SharedPreferences and handed back
// by getInstance().getToken().
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        try {
            return Tasks.forResult(token());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private synchronized String token() {
        Context app = ActivityThread.currentApplication();
        if (app == null) throw new IllegalStateException("No application to keep the token in");
        SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + app.getPackageName();
            prefs.edit().putString("token", token).apply();
            Log.d(TAG, "new token made: " + token);
        }
        Log.d(TAG, "getToken: " + token);
        return token;
    }
}

// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. Started by the system with an
// Intent: a "token" extra is handed to onNewToken, any other extras make a RemoteMessage for
// onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessagingSvc";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            String token = extras.getString("token");
            if (token != null) {
                onNewToken(token);
            } else {
                onMessageReceived(new RemoteMessage(extras));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken: " + token);
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived: data = " + message.getData());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

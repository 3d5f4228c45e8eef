/*
 * Receives Firebase Cloud Messaging callbacks and turns them into stored values and visible
 * notifications. When a new token arrives it is saved, passed to AppsFlyer for uninstall tracking,
 * and either handed to the SDK callback on the main thread or saved under a second key. Incoming
 * messages are logged, and any whose data holds the af-uinstall-tracking key is dropped. All
 * others go to handleNotify, which posts a notification; tapping it starts APJAlphaUtil with the
 * title, body and data as extras.
 */
package com.zaldelor.aplussdk.base.third;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJAlphaUtil;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class APJFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        APJDeviceUtil.print("Firebase onNewToken(): " + token);
        // Empty tokens are ignored, so none of the stores or callbacks below receive an empty
        // value.
        if (!APJStringUtil.isEmpty(token)) {
            // FMC_Notify_Token_Key is written for every non-empty token, whether or not a callback
            // is registered.
            APJLocalUtil.saveGlobalString(APJLocalUtil.FMC_Notify_Token_Key, token);
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

            // With no registered SDK callback, the token is kept under Notify_Token_Key so it is
            // not lost. With a callback, delivery is posted to the main thread and that key is
            // left untouched.
            if (APJHttp.getSdkCallback() != null) {
                APJDeviceUtil.mainThread(() -> APJHttp.getSdkCallback().onApjSDKReceiveNotifyToken(token));
            } else {
                APJLocalUtil.saveGlobalString(APJLocalUtil.Notify_Token_Key, token);
            }
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        // getNotification() is null for data-only messages, so they are not logged here but still
        // reach the check below.
        if (message.getNotification() != null) {
            APJDeviceUtil.print(String.format("Firebase onMessageReceived(): title = %s, content = %s, data = %s",
                    message.getNotification().getTitle(), message.getNotification().getBody(), message.getData()));
        }

        // Messages carrying the af-uinstall-tracking data key end here silently; only other
        // messages can produce a notification.
        if (!message.getData().containsKey("af-uinstall-tracking")) {
            handleNotify(message);
        }
    }

    /**
     * Data-only messages (null notification) show nothing. Any exception while building or posting
     * is printed and swallowed, so a malformed message does not propagate out of the service.
     */
    private void handleNotify(RemoteMessage message) {
        try {
            if (message != null && message.getNotification() != null) {
                Intent intent = new Intent(this, APJAlphaUtil.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing APJAlphaUtil
                // task entry rather than stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("code", APJAlphaUtil.NotifyRequestCode);
                intent.putExtra("notify_title", message.getNotification().getTitle());
                intent.putExtra("notify_content", message.getNotification().getBody());
                // The data map travels as a JSON string produced by jsonFromMap, next to the plain
                // title and body strings.
                intent.putExtra("notify_data", APJStringUtil.jsonFromMap(message.getData()));

                PendingIntent pendingIntent;
                // FLAG_UPDATE_CURRENT puts this message's extras into the PendingIntent kept from an
                // earlier one. API 23 and up also marks it immutable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(this, APJAlphaUtil.NotifyRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getActivity(this, APJAlphaUtil.NotifyRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // This channel id must match the channel created below on API 26+, or the
                // notification is not displayed there.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "fcm_default_channel")
                        .setSmallIcon(R.drawable.notify_icon)
                        .setContentTitle(message.getNotification().getTitle())
                        .setContentText(message.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSound)
                        .setContentIntent(pendingIntent);

                NotificationManagerCompat manager = NotificationManagerCompat.from(this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Re-creating a channel that already exists does not reset the user's settings
                    // for it, so calling this on each message is harmless.
                    NotificationChannel channel = new NotificationChannel("fcm_default_channel", "af_notify", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(channel);
                }

                // Every notification uses the same id, NotifyRequestCode, so a new message
                // replaces the previous one in the shade instead of adding another.
                manager.notify(APJAlphaUtil.NotifyRequestCode, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

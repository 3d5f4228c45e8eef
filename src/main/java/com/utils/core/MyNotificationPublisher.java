package com.utils.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Fired by the alarms that addLocalNotification sets. The intent carries the finished
 * Notification, the id to post it under and its channel id.
 */
public class MyNotificationPublisher extends BroadcastReceiver {
    public static final String notificationIdExtra = "notification_id";
    public static final String notificationExtra = "notification";
    public static final String channelIdExtra = "channel_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(notificationExtra);
        int notificationID = intent.getIntExtra(notificationIdExtra, 0);
        String channelID = intent.getStringExtra(channelIdExtra);
        if (notification == null) {
            Log.e("MyNotificationPublisher", "no notification in the alarm");
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel normally exists already; it is created again under its id only when it was
        // removed since the alarm was set, so the notification is not dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelID != null
                && notificationManager.getNotificationChannel(channelID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(notificationID, notification);
    }
}

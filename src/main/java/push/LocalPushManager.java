/*
 * Builds one notification per LocalPush and sets an alarm that will hand it over for posting;
 * cancel later removes those alarms. schedule first makes sure the channel exists, then, for each
 * push, builds the tap intent and the finished notification. It packs both into a broadcast intent
 * made by alarmIntent, and sets a one-shot, daily or weekly alarm under push.id. cancel finds
 * alarms only by rebuilding that same intent with each id below the stored count, so every alarm
 * must be created through alarmIntent with its id as request code.
 */
package push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meldelix.basic.core.BasicSDKLog;
import com.utils.core.MyNotificationPublisher;

import java.util.Map;

/**
 * Sets one alarm per LocalPush. Each alarm hands its finished Notification to
 * MyNotificationPublisher, the receiver the game's own local notifications use. The highest id
 * is kept in preferences, so cancel also reaches alarms that an earlier process set.
 */
public class LocalPushManager {
	/**
	 * Given to the builder and also sent as an extra, so the receiver posts on the same channel
	 * that schedule creates.
	 */
	static final String CHANNEL_ID = "local_push";
	/**
	 * Sets these alarms apart from the game's own notification alarms, which use the same receiver
	 * and may use the same request codes.
	 */
	static final String ACTION = "push.LOCAL_PUSH";
	private static final String PREFS = "local_push";
	/**
	 * Holds one more than the highest push.id scheduled; cancel tries every id from 0 up to it.
	 */
	private static final String COUNT = "count";

	/**
	 * Only the map's values are used; ids come from push.id, not from the keys.
	 */
	public static void schedule(Context context, Map<Integer, LocalPush> pushes) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Channels exist only from API 26; creating an existing channel again does not add a
		// second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Local push", NotificationManager.IMPORTANCE_DEFAULT));
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		int count = prefs.getInt(COUNT, 0);
		// A notification needs a small icon, so the app icon is used, or the platform default when
		// the app has none.
		int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;

		for (LocalPush push : pushes.values()) {
			Intent open = new Intent(context, push.activityClass);
			open.putExtra("url", push.url);
			open.putExtra("data", push.data);
			// If the activity is already in the task, the ones above it are cleared and the
			// running instance gets the intent instead of a new one.
			open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
					.setSmallIcon(icon)
					.setContentTitle(push.title)
					.setContentText(push.content)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, push.id, open,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.build();

			// Extras do not count when PendingIntents are matched, so cancel can find this alarm
			// with a bare alarmIntent and the same request code.
			Intent intent = alarmIntent(context);
			intent.putExtra(MyNotificationPublisher.notificationIdExtra, push.id);
			intent.putExtra(MyNotificationPublisher.notificationExtra, notification);
			intent.putExtra(MyNotificationPublisher.channelIdExtra, CHANNEL_ID);
			// A second push with the same id matches this PendingIntent, replacing its extras and
			// the alarm set with it.
			PendingIntent pi = PendingIntent.getBroadcast(context, push.id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Example: stored 2, ids 0 and 4 scheduled, gives count 5.
			count = Math.max(count, push.id + 1);

			if (push.type == 1) {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, push.time, AlarmManager.INTERVAL_DAY, pi);
			} else if (push.type == 2) {
				// Weekly is INTERVAL_DAY * 7, 604800000 ms.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, push.time, AlarmManager.INTERVAL_DAY * 7, pi);
			} else {
				alarmManager.set(AlarmManager.RTC_WAKEUP, push.time, pi);
			}
			BasicSDKLog.d("local push " + push.id + " at " + push.time);
		}
		// apply writes in the background; the value is already visible to a getInt in this
		// process.
		prefs.edit().putInt(COUNT, count).apply();
	}

	private static Intent alarmIntent(Context context) {
		return new Intent(context, MyNotificationPublisher.class).setAction(ACTION);
	}

	public static void cancel(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// FLAG_NO_CREATE returns null for ids that have no alarm, so gaps in the ids are skipped.
		for (int id = 0; id < prefs.getInt(COUNT, 0); id++) {
			PendingIntent pi = PendingIntent.getBroadcast(context, id, alarmIntent(context),
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			if (pi != null) {
				alarmManager.cancel(pi);
				// Also cancels the PendingIntent itself, so a later FLAG_NO_CREATE lookup for this
				// id finds nothing.
				pi.cancel();
			}
		}
		// Removing the key makes the next schedule start counting from 0 again.
		prefs.edit().remove(COUNT).apply();
	}
}

/*
 * Gathers device, package, clipboard, vibration, notch, settings, storage, battery, location,
 * permission, web page and local notification features behind one singleton reached through
 * getInstance. initApplication (or initApplication_Unity from an Activity) must run first: it
 * builds the helper objects and stores the Application, which the battery receiver, permission
 * intent and local push methods rely on. Most getters forward straight to a helper, while the
 * battery level, the permission listener and the local push id counter are kept here between
 * calls. The host forwards onActivityResult and onDestroy so permission answers reach the listener
 * and the battery receiver is removed.
 */
package com.meldelix.basic.core;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.device.ClipboardHelper;
import app.device.DataStore;
import app.device.DeviceInfo;
import app.device.LocationHelper;
import app.device.NotchUtil;
import app.device.SettingsJumper;
import app.device.VibratorHelper;

import com.meldelix.basic.ui.PermissionActivity;
import com.meldelix.basic.ui.SecondaryActivity;
import com.meldelix.basic.interfaces.BasicSDKCallback;
import com.meldelix.basic.interfaces.BasicSDKLocationListener;
import com.meldelix.basic.interfaces.BasicSDKPermissionListener;
import com.meldelix.basic.model.MeldelixPackage;
import com.utils.core.MeldelixWebViewActivitySimple;
import com.utils.core.NativeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import push.LocalPush;
import push.LocalPushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicSDK {
	private Application app;
	private BroadcastReceiver batteryReceiver;
	private MeldelixPackage mstPackage;
	private DeviceInfo mstDevice;
	private ClipboardHelper mstClipboard;
	private VibratorHelper mstVibrator;
	private NotchUtil mstNotchScreen;
	private SettingsJumper settingsJumper;
	/**
	 * Created when the class loads; with the constructor private, getInstance is the only way to
	 * reach it.
	 */
	private static BasicSDK usdk = new BasicSDK();
	private static LocationHelper location;
	/**
	 * Static and overwritten by each requestNeedPermission call, so only the latest listener hears
	 * the answer.
	 */
	private static BasicSDKPermissionListener permissionListener;
	/**
	 * Marks the PermissionActivity request so onActivityResult can tell its result apart from
	 * others.
	 */
	private static final int PERMISSION_REQUEST_CODE = 666;
	/**
	 * Next local push id: setLocalPush takes one per scheduled entry and cancelLocalPush sets it
	 * back to 0, so ids restart after a cancel.
	 */
	private static int localPushCount = 0;

	/**
	 * Switched to landscape by initApplication when the screen width exceeds its height, e.g. 2340
	 * by 1080.
	 */
	public static int orientation = Configuration.ORIENTATION_PORTRAIT;
	private DataStore dataStore;

	private List<PendingIntent> lpi = new ArrayList<PendingIntent>();

	/**
	 * Last percent computed by the battery receiver; reads 100 until the first broadcast arrives.
	 */
	int batteryPercent = 100;

	private BasicSDK() {

	}

	public void cancelLocalPush(Activity actv) {
		// app is assigned last in initApplication, so null here means it has not run.
		if (app == null){
			BasicSDKLog.e("cancel local push failed");
			return;
		}

		localPushCount = 0;
		LocalPushManager.cancel(actv);
	}

	public void initApplication(Application app) {
		// Each helper is built only on the first call; later calls keep the existing ones.
		if (mstPackage == null) {
			mstPackage = new MeldelixPackage(app);
		}
		if (mstDevice == null) {
			mstDevice = new DeviceInfo(app);
		}
		if (mstClipboard == null) {
			mstClipboard = new ClipboardHelper(app);
		}
		if (mstVibrator == null) {
			mstVibrator = new VibratorHelper(app);
		}
		if (mstNotchScreen == null) {
			mstNotchScreen = new NotchUtil();
		}
		if (settingsJumper == null) {
			settingsJumper = new SettingsJumper(app);
		}

		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// Unlike the helpers above, a new DataStore is made on every call.
		dataStore = new DataStore();
		// A portrait reading leaves orientation as it was, so it keeps any earlier value.
		if (dm.widthPixels > dm.heightPixels) {
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		}

		this.app = app;
	}

	public void loadUrl(final Activity activity, final String url,
			final int type) {

		if (url == null || "".equals(url)) {
			BasicSDKLog.e("url is empty");
			return;
		}

		// Type 2 hands the URL to an external viewer from the calling thread. Type 3 opens
		// SecondaryActivity and anything else MeldelixWebViewActivitySimple, both on the UI thread.
		if (type == 2) {
			Uri uri = Uri.parse(url);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = null;
					if (type == 3) {
						intent = new Intent(activity, SecondaryActivity.class);
					} else {
						intent = new Intent(activity, MeldelixWebViewActivitySimple.class);
					}

					// The type travels as an extra too, so the opened page can read which variant
					// was asked for.
					intent.putExtra("type", type);
					intent.putExtra("url", url);
					activity.startActivity(intent);
				}
			});
		}

	}

	/**
	 * Needs initApplication to have run, because the receiver is registered on the stored
	 * Application; always returns the fixed string "VOID".
	 */
	public String monitorBattery(final BasicSDKCallback callback) {
		// A second call replaces the first receiver, which stops reporting.
		if (batteryReceiver != null) {
			app.unregisterReceiver(batteryReceiver);
		}

		batteryReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Percent is the level scaled to 100 with integer division, e.g. level 45 of scale
				// 50 gives 90; a scale of 0 keeps the previous value.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (scale != 0) {
					batteryPercent = level * 100 / scale;
				}
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				// Only the charging status counts as 1; full, discharging and unknown all give 0.
				int isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ? 1: 0;

				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("level", String.valueOf(batteryPercent));
					jsonObj.put("state", String.valueOf(isCharging));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Both values are sent as strings, e.g. {"level":"90","state":"1"}, once per
				// battery broadcast; ACTION_BATTERY_CHANGED is sticky, so one usually arrives
				// right after registering.
				callback.callback(jsonObj.toString());
			}
		};

		IntentFilter batteryIntentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		app.registerReceiver(batteryReceiver, batteryIntentFilter);
        return "VOID";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes are dropped; PermissionActivity always finishes with RESULT_OK, so
		// that is the code the listener receives.
		if (requestCode == PERMISSION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (permissionListener != null) {
				permissionListener.finish(resultCode);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {

	}

	public void onDestroy() {
		try {
			// Clearing the field lets a later monitorBattery call register anew without
			// unregistering the same receiver twice.
			if (batteryReceiver != null) {
				app.unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			}

		} catch (Exception e) {
			BasicSDKLog.e("unregisterReceiver error");
		}
	}

	public void requestNeedPermission(Activity activity,
			ArrayList<String> permissions, BasicSDKPermissionListener listener) {
		permissionListener = listener;

		// The intent is built on the stored Application, so initApplication must have run.
		Intent intent = new Intent(app, PermissionActivity.class);
		// Below Android 6.0 no list is sent and PermissionActivity asks for its own fixed set
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			intent.putExtra("permissions", permissions);
			intent.putExtra("needGrant", true);
		} else {
			intent.putExtra("needGrant", false);
		}
		activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
	}

	public void setLocalPush(Activity activity, String notifyData,
			String data, String url, int repeatTimes) {

		if (app == null){
			BasicSDKLog.e("set local push failed");
			return;
		}

		// Keyed by push id and handed to LocalPushManager.schedule even when empty.
		Map<Integer, LocalPush> map = new HashMap<Integer, LocalPush>();
		try {
			JSONArray jsonArray = new JSONArray(notifyData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				Long ts = System.currentTimeMillis() / 1000;
				// The first ten characters of time are read as Unix seconds, so a millisecond
				// string such as 2000000000500 gives 2000000000; a missing time, title or content
				// key makes getString throw, which ends the loop.
				Long time = jsonObj.getString("time") != null ? Long.valueOf(jsonObj.getString("time").substring(0, 10)): ts;
				String title = jsonObj.getString("title") != null ? jsonObj.getString("title"):"";
				String content = jsonObj.getString("content") != null ? jsonObj.getString("content"):"";

				// Only times later than now are scheduled; past ones are skipped without using an
				// id.
				if (time > ts) {
					LocalPush push = new LocalPush();
					push.id = localPushCount++;
					// repeatTimes is stored as the push type.
					push.type = repeatTimes;
					push.title = title;
					push.content = content;
					push.time = time * 1000;
					push.activityClass = activity.getClass();
					push.url = url;
					push.data = data;

					map.put(push.id, push);
				}
			}
		} catch (JSONException e) {
			// Entries added before the failure stay in the map and are still scheduled.
			e.printStackTrace();
		}

		LocalPushManager.schedule(activity, map);
	}

	public void startLocationService(Activity activity,
			BasicSDKLocationListener listener, long minDistance, long intervals) {
		// Each call replaces the stored helper, so stopLocationService reaches only the most
		// recent one.
		location = new LocationHelper();
		// intervals is given in seconds and passed on in milliseconds, e.g. 5 becomes 5000.
		location.start(activity, listener, minDistance, intervals * 1000);
	}

	public void stopLocationService() {
		// Does nothing before any startLocationService call.
		if (location == null) {
			return;
		}

		location.stop();
	}

	public static BasicSDK getInstance() {
		return usdk;
	}

	/**
	 * Returns the int percent widened to float.
	 */
	public float getBatteryPercent() {
		return this.batteryPercent;
	}

	public String getCopyStr() {
		return mstClipboard.getClipText();
	}

	public String getDataFromDevice(String key) {
		return dataStore.get(key);
	}

	public String getDeviceID() {
		return mstDevice.getAndroidId();
	}

	public String getDeviceInfo() {
		return mstDevice.toJson();
	}

	public String getIMEI(Context context) {
		return mstDevice.getImei(context);
	}

	public DeviceInfo getMeldelixDevice() {
		return mstDevice;
	}

	public MeldelixPackage getMeldelixPackage() {
		return mstPackage;
	}

	public String getNetworkStatus() {
		return mstDevice.isNetworkAvailable() ? "1":"0";
	}

	public int getNotchHeight(Activity activity) {
		return NotchUtil.getNotchHeight(activity);
	}

	public int getNotchWidth(Activity activity) {
		return NotchUtil.getNotchWidth(activity);
	}

	public String getScreenAspectRatios(Activity activity) {
		return NotchUtil.getScreenRatio(activity);
	}

	/**
	 * The context must be an Activity; its Application is what initApplication receives.
	 */
	public void initApplication_Unity(Context context) {
		Activity activity = (Activity) context;
		Application app = activity.getApplication();
		this.initApplication(app);
	}

	public void initNativeHelper(Context context) {
		Activity activity = (Activity) context;
		NativeHelper.init(activity);
	}

	public void jumpToSetting() {
		SettingsJumper.jump();
	}

	public void saveDataInDevice(String key, String value) {
		// A null key or value is ignored rather than stored.
		if (key == null || value == null) {
			return;
		}

		dataStore.put(key, value);
	}

	public void setCopyStr(String content) {
		mstClipboard.setClipText(content);
	}

	public void setVibrator(JSONArray vibratorArray) {
		mstVibrator.vibrate(vibratorArray);
	}

	public void showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		mstClipboard.showDialog(context, title, message, listener);
	}
}

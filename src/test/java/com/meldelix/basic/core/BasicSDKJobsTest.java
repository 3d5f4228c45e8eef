/*
 * Drives BasicSDK's device jobs under Robolectric inside a TestApp host. Each test puts a new
 * BasicSDK into the private static usdk field and initialises it with initApplication_Unity;
 * tearDown restores the instance that was there before. The tests call the SDK and then check the
 * shadowed system services, such as started activities, alarms, notifications, location requests,
 * clipboard, vibrator and dialogs. They also check the strings the SDK reports back, which
 * callbacks append to got. TestApp.settle lets queued work run before results are read.
 */
package com.meldelix.basic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.device.NotchUtil;
import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meldelix.basic.ui.PermissionActivity;
import com.meldelix.basic.ui.SecondaryActivity;
import com.utils.core.MeldelixWebViewActivitySimple;
import com.utils.core.SDKUtils;
import com.utils.core.TestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BasicSDKJobsTest {
    private TestApp app;
    private Activity host;
    private Application application;
    private BasicSDK sdk;
    /**
     * The singleton found before the test, put back in tearDown so later tests see it.
     */
    private BasicSDK saved;
    /**
     * Callback results in arrival order; JUnit builds a new test instance per test, so it starts
     * empty each time.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
        host = app.activity;
        application = host.getApplication();
        saved = BasicSDK.getInstance();
        sdk = fresh();
        sdk.initApplication_Unity(host);
    }

    @After
    public void tearDown() throws Exception {
        usdk().set(null, saved);
        app.stop();
    }

    private static Field usdk() throws Exception {
        // The field is static, so get and set below pass null as the target.
        Field f = BasicSDK.class.getDeclaredField("usdk");
        f.setAccessible(true);
        return f;
    }

    /** A new process's BasicSDK as getInstance returns it (the singleton keeps an earlier test's helpers). */
    private static BasicSDK fresh() throws Exception {
        Constructor<BasicSDK> c = BasicSDK.class.getDeclaredConstructor();
        c.setAccessible(true);
        BasicSDK s = c.newInstance();
        // getInstance returns this new object from now on, until tearDown puts saved back.
        usdk().set(null, s);
        return s;
    }

    private boolean logged(String msg) {
        // Only exact messages under the "BasicSDK" tag match.
        return ShadowLog.getLogsForTag("BasicSDK").stream().anyMatch(l -> l.msg.equals(msg));
    }

    private AlarmManager alarms() {
        return (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The battery percent comes from level and scale; status picks the reported state.
     */
    private static Intent battery(int level, int scale, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    @Test
    public void loadUrlOpensTheFullPageAnotherAppOrTheSimplePage() {
        // Mode 3 opens SecondaryActivity, whose first content child is the WebView loading the
        // url.
        sdk.loadUrl(host, "https://127.0.0.1/help", 3);
        TestApp.settle();
        Intent full = shadowOf(host).getNextStartedActivity();
        assertEquals(SecondaryActivity.class.getName(), full.getComponent().getClassName());
        SecondaryActivity page = Robolectric.buildActivity(SecondaryActivity.class, full).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://127.0.0.1/help", shadowOf(web).getLastLoadedUrl());
        sdk.loadUrl(host, "https://127.0.0.1/x", 2);
        // Mode 2 hands the url to another app with ACTION_VIEW; it is read without a settle, so
        // this start is not deferred.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://127.0.0.1/x", view.getDataString());
        // Mode 0 opens the simple page, passing the url as the "url" extra.
        sdk.loadUrl(host, "https://127.0.0.1/s", 0);
        TestApp.settle();
        Intent simple = shadowOf(host).getNextStartedActivity();
        assertEquals(MeldelixWebViewActivitySimple.class.getName(), simple.getComponent().getClassName());
        assertEquals("https://127.0.0.1/s", simple.getStringExtra("url"));
        Robolectric.buildActivity(MeldelixWebViewActivitySimple.class, simple).setup();
        // An empty and a null url both start nothing and log "url is empty".
        sdk.loadUrl(host, "", 3);
        sdk.loadUrl(host, null, 0);
        TestApp.settle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(logged("url is empty"));
    }

    @Test
    public void monitorBatteryReportsEachBroadcastUntilDestroy() {
        // Sent sticky before monitoring starts, so the first report arrives on registration: 170 /
        // 200 is 85, and charging is state "1".
        application.sendStickyBroadcast(battery(170, 200, BatteryManager.BATTERY_STATUS_CHARGING));
        sdk.monitorBattery(got::add);
        TestApp.settle();
        // With scale 0 the reported level stays 85, the earlier value, and discharging is state
        // "0".
        application.sendBroadcast(battery(5, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        TestApp.settle();
        assertEquals(Arrays.asList("{\"level\":\"85\",\"state\":\"1\"}", "{\"level\":\"85\",\"state\":\"0\"}"), got);
        // getBatteryPercent returns the last percent as a float.
        assertEquals(85f, sdk.getBatteryPercent(), 0);
        // After onDestroy a further broadcast adds nothing, so got keeps its 2 entries.
        sdk.onDestroy();
        application.sendBroadcast(battery(10, 100, BatteryManager.BATTERY_STATUS_FULL));
        TestApp.settle();
        assertEquals(2, got.size());
    }

    @Test
    public void requestNeedPermissionAsksAndFinishesThroughTheHost() {
        // The request goes through PermissionActivity, started for a result from the host.
        sdk.requestNeedPermission(host, new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)), code -> got.add("" + code));
        Intent ask = shadowOf(host).getNextStartedActivityForResult().intent;
        PermissionActivity perm = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(perm).getLastRequestedPermission().requestedPermissions));
        // Result -1 means the permission was denied. PermissionActivity still finishes with
        // RESULT_OK.
        perm.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertTrue(perm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(perm).getResultCode());
        // The callback waits until the host receives the activity result, not when
        // PermissionActivity finishes.
        assertTrue(got.isEmpty());
        shadowOf(host).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("-1"), got);
        // granted already: answered at once; a result other than RESULT_OK is not passed on
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        sdk.requestNeedPermission(host, new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)), code -> got.add("again"));
        ask = shadowOf(host).getNextStartedActivityForResult().intent;
        perm = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Already granted, so PermissionActivity finishes without asking for anything.
        assertTrue(perm.isFinishing() && shadowOf(perm).getLastRequestedPermission() == null);
        shadowOf(host).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // got still holds only the earlier "-1".
        assertEquals(1, got.size());
    }

    @Test
    public void setLocalPushSchedulesFutureEntriesShownAtTheirTime() throws Exception {
        // Push times are given in seconds.
        long now = System.currentTimeMillis() / 1000;
        // The first entry's time is 13 digits, seconds followed by "123". The expected trigger is
        // (now + 3600) * 1000, so those last three digits are dropped. The second entry lies in
        // the past and is not scheduled.
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("time", (now + 3600) + "123").put("title", "T1").put("content", "C1"))
                .put(new JSONObject().put("time", "" + (now - 10)).put("title", "old").put("content", "x"));
        // The last argument 1 makes the push daily. The url and data go into the tap intent's
        // extras.
        sdk.setLocalPush(host, data.toString(), "{\"k\":1}", "https://127.0.0.1/p", 1);
        List<ScheduledAlarm> list = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(1, list.size());
        assertEquals((now + 3600) * 1000, list.get(0).getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, list.get(0).getIntervalMs());
        // Firing the alarm's PendingIntent at once stands for the alarm going off; the receiver
        // then posts the notification.
        list.get(0).operation.send();
        TestApp.settle();
        NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("T1", shadowOf(n).getContentTitle().toString());
        assertEquals("C1", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping opens the host's own activity class.
        assertEquals(host.getClass().getName(), open.getComponent().getClassName());
        assertEquals("https://127.0.0.1/p", open.getStringExtra("url"));
        assertEquals("{\"k\":1}", open.getStringExtra("data"));
        // cancelLocalPush removes every alarm that setLocalPush set.
        sdk.cancelLocalPush(host);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void localPushRefusedBeforeInitApplication() throws Exception {
        // Not yet initialised, so setting and cancelling only log a failure and schedule nothing.
        BasicSDK s = fresh();
        long t = System.currentTimeMillis() / 1000 + 60;
        String data = "[{\"time\":\"" + t + "\",\"title\":\"a\",\"content\":\"b\"}]";
        s.setLocalPush(host, data, "", "", 0);
        s.cancelLocalPush(host);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertTrue(logged("set local push failed") && logged("cancel local push failed"));
        s.initApplication_Unity(host);
        s.setLocalPush(host, data, "", "", 0);
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        // Type 0 is a one-shot alarm, so it has no repeat interval.
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().get(0).getIntervalMs());
        s.cancelLocalPush(host);
    }

    @Test
    public void locationServiceTipsWithoutProviderThenReportsUpdatesUntilStopped() throws Exception {
        LocationManager lm = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // No active network and GPS off: the tip is reported at once, before any settle.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        sdk.startLocationService(host, r -> got.add(r.toString()), 5, 30);
        assertEquals(Arrays.asList("{\"tip\":\"请手动打开定位\"}"), got);
        got.clear();
        // connected, but the network provider is off: updates come from GPS
        shadowOf(cm).setActiveNetworkInfo(net);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Connected with only GPS enabled, but location permission is not granted yet, so the
        // simulated fix below reports nothing.
        sdk.startLocationService(host, r -> got.add(r.toString()), 5, 30);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(1.5);
        l.setLongitude(2.5);
        shadowOf(lm).simulateLocation(l);
        assertTrue(got.isEmpty());
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Now permitted: the GPS request uses the last argument, 30, as 30000 ms.
        sdk.startLocationService(host, r -> got.add(r.toString()), 5, 30);
        assertEquals(30000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
        shadowOf(lm).simulateLocation(l);
        TestApp.settle();
        assertEquals(Arrays.asList("{\"latitude\":1.5,\"longitude\":2.5}"), got);
        // After stopping, a further fix is not reported and got keeps one entry.
        sdk.stopLocationService();
        shadowOf(lm).simulateLocation(l);
        TestApp.settle();
        assertEquals(1, got.size());
    }

    @Test
    public void deviceDataStoreNetworkAndIds() throws Exception {
        sdk.saveDataInDevice("k", "v1");
        // A null key or a null value leaves "k" at "v1".
        sdk.saveDataInDevice(null, "x");
        sdk.saveDataInDevice("k", null);
        assertEquals("v1", sdk.getDataFromDevice("k"));
        assertNull(sdk.getDataFromDevice("none"));
        // "1" while a network is active, "0" once the active network is null.
        assertEquals("1", sdk.getNetworkStatus());
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0", sdk.getNetworkStatus());
        // This environment gives an empty IMEI.
        assertEquals("", sdk.getIMEI(host));
        JSONObject info = new JSONObject(sdk.getDeviceInfo());
        assertEquals("android", info.getString("system_name"));
        assertEquals(sdk.getDeviceID(), info.optString("device_id", null));
        // "NO_NET" because the active network was cleared above.
        assertEquals("NO_NET", info.getString("network"));
        assertEquals("com.utils.core", sdk.getMeldelixPackage().getPackageName());
        assertEquals("1.0.0", sdk.getMeldelixPackage().getVersionText());
    }

    @Test
    public void clipboardVibratorDialogAndSettings() {
        // With nothing on the clipboard the result is an empty string.
        assertEquals("", sdk.getCopyStr());
        sdk.setCopyStr("code-123");
        assertEquals("code-123", sdk.getCopyStr());
        ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://com.utils.core/1")));
        // A clip holding a URI, not text, also reads back as an empty string.
        assertEquals("", sdk.getCopyStr());
        // A JSON array of numbers starts the vibrator.
        sdk.setVibrator(new JSONArray().put(0).put(200).put(100).put(300));
        assertTrue(shadowOf((Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        sdk.showDialog(host, "Title", "Msg", (d, w) -> got.add("ok" + w));
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        // The listener gets which = -1, DialogInterface.BUTTON_POSITIVE.
        assertEquals(Arrays.asList("ok-1"), got);
        sdk.jumpToSetting();
        // Started from the application context, so it is read from the application's shadow; the
        // data is the "package:" URI of this app.
        Intent s = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, s.getAction());
        assertEquals("package:com.utils.core", s.getDataString());
    }

    @Test
    public void notchTrimsTheCutoutInsetsAndRatioUsesAPoint() throws Exception {
        // Ratio of the default screen before any cutout, written with a decimal point.
        assertEquals("0.68", sdk.getScreenAspectRatios(host));
        // An activity that is created but never shown has no cutout to measure, so the height is
        // 0.
        assertEquals(0, sdk.getNotchHeight(Robolectric.buildActivity(Activity.class).create().get())); // not attached yet
        View decor = host.getWindow().getDecorView();
        // Reaches the window's insets controller to push a cutout with an 80 px top inset and a
        // 100 px wide rect into its state.
        Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
        Field f = root.getClass().getDeclaredField("mInsetsController");
        f.setAccessible(true);
        Object controller = f.get(root);
        Object state = controller.getClass().getMethod("getState").invoke(controller);
        // Copies the current state with its sources, then sets the cutout on the copy and passes
        // it to onStateChanged.
        Object cut = state.getClass().getConstructor(state.getClass(), boolean.class).newInstance(state, true);
        state.getClass().getMethod("setDisplayCutout", DisplayCutout.class).invoke(cut,
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 200, 80), null, null));
        controller.getClass().getMethod("onStateChanged", state.getClass()).invoke(controller, cut);
        TestApp.settle();
        // The German locale writes a decimal comma, yet "1.03" is expected, so the ratio is
        // formatted with a point whatever the locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(80, sdk.getNotchHeight(host));
            // The width is 0 although the cutout rect is 100 px wide.
            assertEquals(0, sdk.getNotchWidth(host));
            assertEquals("1.03", sdk.getScreenAspectRatios(host));
        } finally {
            // Restores the locale and zeroes NotchUtil's static fields, so later tests do not see
            // an 80 px notch.
            Locale.setDefault(Locale.US);
            for (String name : new String[] {"notchHeight", "notchWidth"}) { // kept by NotchUtil across calls
                Field kept = NotchUtil.class.getDeclaredField(name);
                kept.setAccessible(true);
                kept.setInt(null, 0);
            }
        }
    }

    @Test
    public void nativeHelperHandsTheAssetsToTheEngine() {
        // After initNativeHelper the native crash answer ends with "(assets kept)".
        sdk.initNativeHelper(host);
        assertTrue(SDKUtils.onCrashExtMessageNotifyToC(1, "m").endsWith("(assets kept)"));
    }
}

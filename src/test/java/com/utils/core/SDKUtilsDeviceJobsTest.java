/*
 * Drives each device and system job of SDKUtils under Robolectric by calling its static bridge
 * methods with arguments built by TestApp.args. Each job's answer is read from its return value or
 * from the result strings TestApp records, which are looked up by their leading code such as
 * "20205" or "1006". Every test gets a fresh TestApp in setUp and stops it in tearDown. Where a
 * job's effect is only checked later, the test calls settle() between the call and its assertions.
 */
package com.utils.core;

import static com.utils.core.TestApp.args;
import static com.utils.core.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.ui.SecondaryActivity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** One test per device/system job of SDKUtils, called as the Lua bridge calls it on the running AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class SDKUtilsDeviceJobsTest {
    /**
     * Holds the running AppActivity and the result strings recorded for the test; it is rebuilt
     * for every test and is the source of all later lookups.
     */
    private TestApp app;
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the TestApp after each test so the next test starts from a new one.
        app.stop();
    }

    /**
     * Creates the parent directories first, because Files.write does not create missing ones. The
     * text is written with the platform default charset from getBytes(). The rules test also uses
     * this helper to lay out asset pack sources.
     */
    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void deviceInfoLevelLanguageAndCountry() throws Exception {
        // Sets a known ANDROID_ID so that getDeviceID and the device_id field of getDeviceInfo can
        // be compared against a fixed value.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", SDKUtils.getDeviceID(args()));
        assertEquals("a1b2c3", new JSONObject(SDKUtils.getDeviceInfo(args())).getString("device_id"));
        JSONObject hw = new JSONObject(SDKUtils.getHardwareInfo(args()));
        assertTrue(hw.getInt("cpu_num") >= 1 && hw.getInt("cpu_maxFreq") >= 0 && !hw.getString("cpu_name").isEmpty());
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 8L << 30 is 8 GiB, which is 8589934592 bytes. getDeviceLevel reports it in megabytes: 8
        // * 1024 = "8192".
        mem.totalMem = 8L << 30;
        shadowOf((ActivityManager) app.activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        JSONObject level = new JSONObject(SDKUtils.getDeviceLevel(args()));
        assertEquals("8192", level.getString("total_memory"));
        // The expected level depends on the reported core count: 6 or more expects "high", fewer
        // expects "middle". This keeps the check true whatever the host offers.
        assertEquals(level.getInt("cpu_num") >= 6 ? "high" : "middle", level.getString("level"));
        // In this environment no IMEI is available, so the job answers with an empty string rather
        // than null. The emulator check answers "false" here.
        assertEquals("", SDKUtils.getIMEI(args()));
        assertEquals("false", SDKUtils.isAndroidEmulator());
        assertEquals("en", SDKUtils.getCurrentLanguage(args()));
        // The SIM country "tw" comes back upper-cased as "TW" in result 20205 once the posted work
        // has run.
        shadowOf((TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("tw");
        SDKUtils.requestIPInfo(args());
        settle();
        assertEquals("20205 TW", app.result("20205"));
    }

    @Test
    public void screenBrightnessNotchAndCapture() {
        // A brightness of 128 out of 255 gives 128 / 255 = 0.502, which getScreenLight formats
        // with two decimals as "0.50".
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals("0.50", SDKUtils.getScreenLight(args()));
        SDKUtils.setScreenLight(args("screenLight", "0.3"));
        settle();
        assertEquals(0.3f, app.activity.getWindow().getAttributes().screenBrightness, 1e-6);
        // Writing -1 is Android's brightness-override-none value, which hands control back to the
        // system setting. The window attribute must carry it through unchanged.
        SDKUtils.setScreenLight(args("screenLight", "-1"));
        settle();
        assertEquals(-1f, app.activity.getWindow().getAttributes().screenBrightness, 1e-6);
        // The Robolectric device has no display cutout, so both notch sizes are reported as "0".
        assertEquals("0", SDKUtils.getNotchHeight(args()));
        assertEquals("0", SDKUtils.getNotchWidth(args()));
        assertTrue(Float.parseFloat(SDKUtils.getScreenAspectRatios(args())) > 0);
        // closeScreenCapture blocks screenshots by setting FLAG_SECURE on the window, which is
        // checked after settle().
        SDKUtils.closeScreenCapture(args());
        settle();
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void packageVersionChannelAndPaths() throws Exception {
        JSONObject pkg = new JSONObject(SDKUtils.getPackageInfo(args()));
        // The package name and version come from the test application's own manifest.
        // getVersionCode returns the same "1" as the version_code field.
        assertEquals("com.utils.core", pkg.getString("package_name"));
        assertEquals("1", pkg.getString("version_code"));
        assertEquals("1", SDKUtils.getVersionCode(args()));
        assertEquals("1.0.0", SDKUtils.getVersionText(args()));
        // With no ChannelID or SubChannelID meta-data present, both jobs answer "parent".
        assertEquals("parent", SDKUtils.getGameChannelID(args()));
        assertEquals("parent", SDKUtils.getGameSubChannelID(args()));
        // The icon path is fixed under the app's files directory. The external files path is
        // compared against the platform's own value for an empty type.
        assertEquals(ctx.getFilesDir().getAbsolutePath() + "/icon.png", SDKUtils.getAppIconPath(args()));
        assertEquals(ctx.getExternalFilesDir("").getPath(), SDKUtils.getExternalFilesDir(args()));
    }

    @Test
    public void permissionsAskedStoredAndSettingsOpened() throws Exception {
        // CAMERA is already granted, so getPermissions must ask only for RECORD_AUDIO. The last
        // requested list therefore holds just that one permission.
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA);
        SDKUtils.getPermissions(args("a", Manifest.permission.CAMERA, "b", Manifest.permission.RECORD_AUDIO));
        settle();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(app.activity).getLastRequestedPermission().requestedPermissions));
        // Request code 100 with a grant result of -1 (denied) and no rationale shown produces
        // state 2. Result 1006 reports it as JSON, and getPermissionsState later returns "2" for
        // it and "0" for the granted CAMERA.
        app.activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {-1});
        assertEquals("1006 {\"android.permission.RECORD_AUDIO\":2}", app.result("1006"));
        assertEquals("2", SDKUtils.getPermissionsState(args("permissions", Manifest.permission.RECORD_AUDIO)));
        assertEquals("0", SDKUtils.getPermissionsState(args("permissions", Manifest.permission.CAMERA)));
        // An external directory plus an errored MANAGE_EXTERNAL_STORAGE app-op put the app in the
        // state where openDataPermission opens the all-files-access settings screen. That activity
        // is started without waiting for settle().
        ShadowEnvironment.addExternalDir("ext");
        shadowOf((AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, ctx.getApplicationInfo().uid, ctx.getPackageName(), AppOpsManager.MODE_ERRORED);
        SDKUtils.openDataPermission(args());
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(ctx).getNextStartedActivity().getAction());
        new app.device.SettingsJumper(ctx); // BasicSDK keeps the Application of the first test in this JVM
        SDKUtils.jumpToSetting(args());
        settle();
        // jumpToSetting opens the app details screen, with the data URI "package:" plus this
        // package name.
        Intent settings = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.utils.core"), settings.getData());
    }

    @Test
    public void networkAndBatteryMonitors() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The monitor is registered before any broadcast is sent. A connected WIFI network is
        // reported as "WIFI", and a null active network as "NO_NET".
        SDKUtils.monitorNetwork(args());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("20208 {\"network\":\"WIFI\"}", app.result("20208"));
        shadowOf(cm).setActiveNetworkInfo(null);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("20208 {\"network\":\"NO_NET\"}", app.result("20208"));
        // The battery level is computed as a percentage: 170 * 100 / 200 = 85. A CHARGING status
        // is reported as state "1".
        SDKUtils.monitorBattery(args());
        ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 170).putExtra("scale", 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        settle();
        assertEquals("20005 {\"level\":\"85\",\"state\":\"1\"}", app.result("20005"));
    }

    @Test
    public void clipboardVibratorAndDialog() {
        // Clipboard round trip: the copied text is read back unchanged.
        SDKUtils.setCopyStr(args("copyStr", "invite-42"));
        assertEquals("invite-42", SDKUtils.getCopyStr(args()));
        // The pattern is a JSON array of durations, here [0,100,50,200]. After settle() the shadow
        // vibrator must report that it is running.
        SDKUtils.setVibrator(args("data", "[0,100,50,200]"));
        settle();
        assertTrue(shadowOf((android.os.Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        SDKUtils.showDialog(args("title", "Notice", "msg", "Server busy"));
        settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Server busy", shadowOf(dialog).getMessage().toString());
        // Pressing the dialog's positive button is what records result 20207 with "ok".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("20207 ok", app.result("20207"));
    }

    @Test
    public void webPagesOpenByType() {
        String url = "http://127.0.0.1:18790/notice";
        // Type 2 hands the URL to an external ACTION_VIEW intent, which is started at once. Type 3
        // opens SecondaryActivity and type 1 opens MeldelixWebViewActivitySimple, both after
        // settle().
        SDKUtils.loadUrl(args("url", url, "type", "2"));
        Intent view = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
        SDKUtils.loadUrl(args("url", url, "type", "3"));
        settle();
        assertEquals(SecondaryActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
        SDKUtils.loadUrl(args("url", url, "type", "1"));
        settle();
        Intent simple = shadowOf(ctx).getNextStartedActivity();
        assertEquals(MeldelixWebViewActivitySimple.class.getName(), simple.getComponent().getClassName());
        // The intent that was started is turned into a real activity so the test can check that
        // its WebView loaded the exact URL passed in.
        MeldelixWebViewActivitySimple page = Robolectric.buildActivity(MeldelixWebViewActivitySimple.class, simple).setup().get();
        assertEquals(url, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        // Only the back key closes the simple web page; other keys such as volume up leave it
        // running.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        // An empty URL starts no activity at all, even for a valid type.
        SDKUtils.loadUrl(args("url", "", "type", "1"));
        settle();
        assertNull(shadowOf(ctx).getNextStartedActivity());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in child order. It returns
     * null if the tree holds none.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void storedValuesAndLaunchValues() throws Exception {
        // jobServer is stored as the number 7. JSONObject.getString turns it into "7" when read
        // back. Removing jobZone drops only that key.
        SDKUtils.setSDKInfo(new JSONObject("{\"jobServer\":7,\"jobZone\":\"asia\"}"));
        SDKUtils.removeSDKInfoValue(args("key", "jobZone"));
        JSONObject info = new JSONObject(SDKUtils.getSDKInfo(args()));
        assertEquals("7", info.getString("jobServer"));
        assertFalse(info.has("jobZone"));
        // A missing key returns the default passed by the caller, here "none".
        SDKUtils.setStringForKey("lastServer", "s12");
        assertEquals("s12", SDKUtils.getStringForKey("lastServer", "none"));
        assertEquals("none", SDKUtils.getStringForKey("missingKey", "none"));
        // The launch intent carries a query parameter (room=42) and an extra (inviter=u77).
        // Starting AppActivity with it makes both readable: the extra through getPokeballValue and
        // the query through getPokeballMap.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?room=42")).putExtra("inviter", "u77");
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        assertEquals("u77", SDKUtils.getPokeballValue(args("key", "inviter")));
        assertEquals("42", new JSONObject(SDKUtils.getPokeballMap(args())).getString("room"));
    }

    @Test
    public void localNotificationsShownScheduledAndCleared() throws Exception {
        shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String entry = "{\"channelID\":\"daily\",\"channelName\":\"Daily\",\"channelDesc\":\"d\",\"title\":\"T\",\"content\":\"C\",";
        // The time is in seconds, one hour ahead, while the alarm is expected at at * 1000
        // milliseconds. Entry 5 has no time, so it is shown at once. Entry 6 is scheduled instead,
        // which is why only one notification exists before the alarm fires.
        long at = System.currentTimeMillis() / 1000 + 3600;
        SDKUtils.addLocalNotification(args("pushlist", "[" + entry + "\"notificationID\":\"5\"}," + entry
                + "\"notificationID\":\"6\",\"time\":\"" + at + "\"}]"));
        settle();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(5));
        assertEquals(1, shadowOf(nm).size());
        assertEquals(at * 1000, shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
        // Firing the alarm's PendingIntent by hand is what posts notification 6 with the entry's
        // title.
        shadowOf(am).peekNextScheduledAlarm().operation.send();
        settle();
        assertEquals("T", shadowOf(shadowOf(nm).getNotification(6)).getContentTitle().toString());
        // clearRevPushMsgs removes the shown notifications but leaves the scheduled alarm in
        // place. clearLocalNotification, further down, removes both.
        SDKUtils.clearRevPushMsgs(args());
        settle();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        SDKUtils.addLocalNotification(args("pushlist", "[" + entry + "\"notificationID\":\"7\"}]"));
        SDKUtils.clearLocalNotification(args());
        settle();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void assetPacksCopiedWithProgressAndCompletion() throws Exception {
        // Pack sources live under asset_pack_source/<name>. Only each pack's assets subtree is
        // copied, with the assets prefix dropped. The maps_metadata folder is not copied.
        File source = new File(ctx.getFilesDir(), "asset_pack_source");
        write(new File(source, "maps/assets/res/map1.bin"), "map-one");
        write(new File(source, "maps/maps_metadata/info"), "meta");
        write(new File(source, "voice/assets/res/v1.ogg"), "voice");
        SDKUtils.assetPackDownload(args("assetPackNames", "[\"maps\",\"voice\"]"));
        settle();
        settle();
        // The expected sequence is: a 1002 status 2 result for maps (matched by prefix), a code 7
        // status 4 result per pack with isFinish false, and finally a single code 7 result with
        // isFinish true.
        assertTrue(app.results.toString(), app.result("1002 {\"status\":2,\"name\":\"maps\"") != null);
        assertNotNull(app.result("7 {\"status\":4,\"name\":\"maps\",\"isFinish\":false}"));
        assertEquals("7 {\"status\":4,\"isFinish\":true}", app.results.get(app.results.size() - 1));
        // The copied file lands at filesDir/res/map1.bin, so the source path
        // maps/assets/res/map1.bin lost its first two segments.
        assertEquals("map-one", new String(Files.readAllBytes(new File(ctx.getFilesDir(), "res/map1.bin").toPath())));
        assertTrue(new File(ctx.getFilesDir(), "res/v1.ogg").isFile());
        assertFalse(new File(ctx.getFilesDir(), "maps_metadata").exists());
    }

    @Test
    public void thinkingDataTracksOnBothInstances() {
        // Two instances are started: td-main for normal events and td-lua for Lua errors. Their
        // log lines under the ThinkingAnalyticsSDK tag are prefixed with the matching app ID.
        SDKUtils.initThinkingSDK(args("appID", "td-main", "appIDLuaErr", "td-lua", "url", "http://127.0.0.1:18790"));
        settle();
        // An "identify" event sets the distinct ID to visitor-9 instead of being tracked. The
        // td-lua log line shows that the Lua-error instance is identified too.
        SDKUtils.thinkingTrack(args("eventName", "identify", "params", "{\"identify\":\"visitor-9\"}"));
        SDKUtils.thinkingTrack(args("eventName", "stage_clear", "params", "{\"stage\":3}"));
        // System.nanoTime() gives the first-event name a new value on each run.
        SDKUtils.trackFirstEvent(args("eventName", "first_open_" + System.nanoTime(), "params", "{}"));
        SDKUtils.trackLuaErr(args("eventName", "lua_error", "params", "{\"msg\":\"nil\"}"));
        settle();
        assertEquals("visitor-9", SDKUtils.getThinkDataDistinctId(args()));
        String log = ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").toString();
        assertTrue(log, log.contains("td-main {\"#type\":\"track\"") && log.contains("\"stage\":3"));
        assertTrue(log, log.contains("td-lua identify: visitor-9"));
        assertTrue(log, log.contains("\"#event_name\":\"apj_thinking_device_active\""));
        assertTrue(log, log.contains("td-lua {\"#type\":\"track\"") && log.contains("\"#event_name\":\"lua_error\""));
    }

    @Test
    public void launchImageRemovedAndGameExits() {
        // The launch image is the first child of the first child of the content view, and it
        // starts out visible.
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        View launchImage = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, launchImage.getVisibility());
        SDKUtils.removeLanuchImage(args());
        settle();
        assertEquals(View.GONE, launchImage.getVisibility());
        // exitGame finishes the running activity.
        SDKUtils.exitGame(args());
        settle();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void lifecycleIsForwarded() {
        // The SDK is initialised before the lifecycle is driven. The pause then resume cycle is
        // expected to make the billing stub query in-app purchases.
        app.initSDK();
        app.controller.pause().resume();
        settle();
        assertTrue(ShadowLog.getLogsForTag("BillingStub").toString().contains("queryPurchases type=inapp"));
        // An activity result for request code 95273 is forwarded to the SDK and comes back as an
        // onApjSDKShareResult result.
        app.activity.startActivityForResult(new Intent(Intent.ACTION_CHOOSER), 95273);
        shadowOf(app.activity).receiveResult(shadowOf(app.activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNotNull(app.results.toString(), app.result("onApjSDKShareResult"));
        int[] finished = {0};
        // The callback of requestNeedPermission receives the result code of the activity it
        // started, RESULT_OK here.
        BasicSDK.getInstance().requestNeedPermission(app.activity, new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)),
                code -> finished[0] = code);
        shadowOf(app.activity).receiveResult(shadowOf(app.activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, finished[0]);
        // A portrait configuration change is forwarded to the activity, which asks again for
        // sensor landscape.
        Configuration portrait = new Configuration(app.activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers("port");
        app.controller.configurationChange(portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.activity.getRequestedOrientation());
        // The receiver count is taken after the battery monitor is registered. Destroying the
        // activity must remove exactly one receiver.
        SDKUtils.monitorBattery(args());
        int receivers = shadowOf(ctx).getRegisteredReceivers().size();
        app.controller.pause().stop().destroy();
        assertEquals(receivers - 1, shadowOf(ctx).getRegisteredReceivers().size());
    }
}

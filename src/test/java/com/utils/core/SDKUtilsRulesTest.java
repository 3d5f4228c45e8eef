/*
 * Fixes the rules, defaults and fallbacks behind the bridge's device jobs, each test checking one
 * group of edge cases. These cover how locale and country are mapped, which build properties mark
 * an emulator, which meta-data types count, and how permission answers become state codes. They
 * also cover how connection types and battery extras are reported, how stored values are typed and
 * overwritten, and how URL types, notification permission, asset pack errors and skips, bad
 * product input and analytics super properties are handled. Setup and teardown match the device
 * jobs test: a fresh TestApp per test, stopped afterwards.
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
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.meldelix.basic.ui.SecondaryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Locale;

/** The rules, defaults and fallbacks the bridge's device jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SDKUtilsRulesTest {
    private TestApp app;
    private Application ctx;

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Changes the JVM-wide default locale before asking for the language. The caller must put the
     * previous locale back.
     */
    private String language(String tag) {
        Locale.setDefault(Locale.forLanguageTag(tag));
        return SDKUtils.getCurrentLanguage(args());
    }

    @Test
    public void languageFollowsCountryThenLocaleTag() {
        // The previous locale is restored in finally so later tests are not run under the last tag
        // tried.
        Locale before = Locale.getDefault();
        try {
            // TW, HK and MO map to "zh-Hant" whatever the language, so even en-TW does. fr-MC
            // shows that other regions keep their language, and zh-Hans-CN keeps its script. Plain
            // tags keep only the language code, so pt-BR gives "pt".
            assertEquals("zh-Hant", language("zh-Hant-TW"));
            assertEquals("zh-Hant", language("zh-HK"));
            assertEquals("zh-Hant", language("en-TW"));
            assertEquals("zh-Hant", language("zh-MO"));
            assertEquals("fr", language("fr-MC"));
            assertEquals("zh-Hans", language("zh-Hans-CN"));
            assertEquals("ja", language("ja-JP"));
            assertEquals("pt", language("pt-BR"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void countryCodeFallsBackFromSimToNetworkToLocale() {
        TelephonyManager tm = (TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The three-letter SIM value "jpn" is passed over and the network country "kr" is used,
        // upper-cased to "KR". With the network country empty as well, the answer falls back to
        // the locale's country, "US" here.
        shadowOf(tm).setSimCountryIso("jpn");
        shadowOf(tm).setNetworkCountryIso("kr");
        assertEquals("KR", SDKUtils.countryCodeOf(app.activity));
        shadowOf(tm).setNetworkCountryIso("");
        assertEquals("US", SDKUtils.countryCodeOf(app.activity));
        // In this state, with the qualifier switched to ja, requestIPInfo records no 20205 result.
        RuntimeEnvironment.setQualifiers("ja");
        SDKUtils.requestIPInfo(args());
        settle();
        assertNull(app.result("20205"));
    }

    @Test
    public void emulatorIsRecognisedByAnyBuildProperty() {
        // A single matching build property is enough: first the product, then, with a device-like
        // product, the hardware value alone.
        ShadowBuild.setProduct("sdk_gphone64_arm64");
        assertEquals("true", SDKUtils.isAndroidEmulator());
        ShadowBuild.setProduct("beyond1q");
        ShadowBuild.setHardware("ranchu");
        assertEquals("true", SDKUtils.isAndroidEmulator());
    }

    @Test
    public void channelIdsComeFromStringMetaData() {
        // ChannelID is read as a string. SubChannelID is stored as an int, so the sub-channel job
        // returns null rather than the number or "parent".
        Bundle meta = new Bundle();
        meta.putString("ChannelID", "googleplay");
        meta.putInt("SubChannelID", 12);
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("googleplay", SDKUtils.getGameChannelID(args()));
        assertNull(SDKUtils.getGameSubChannelID(args()));
    }

    @Test
    public void permissionStatesAndAnswers() {
        String camera = Manifest.permission.CAMERA, mic = Manifest.permission.RECORD_AUDIO;
        // A permission that is not granted, for which there is no answer, is state "1".
        assertEquals("1", SDKUtils.getPermissionsState(args("permissions", camera)));
        shadowOf(ctx.getPackageManager()).setShouldShowRequestPermissionRationale(mic, true);
        // Grant result 0 gives state 0. A denial where a rationale should be shown gives 1, as for
        // the microphone here.
        app.activity.onRequestPermissionsResult(100, new String[] {camera, mic}, new int[] {0, -1});
        assertEquals("1006 {\"android.permission.CAMERA\":0,\"android.permission.RECORD_AUDIO\":1}", app.result("1006"));
        // States reported by getPermissionsState do not follow the callback's answers: both
        // permissions stay "1" because neither is granted in the package manager.
        assertEquals("1", SDKUtils.getPermissionsState(args("permissions", camera)));
        assertEquals("1", SDKUtils.getPermissionsState(args("permissions", mic)));
        // An empty grant array reports the permission as 2.
        app.activity.onRequestPermissionsResult(100, new String[] {camera}, new int[0]);
        assertEquals("1006 {\"android.permission.CAMERA\":2}", app.result("1006"));
        app.results.clear();
        // Only request code 100 is handled; any other code records nothing.
        app.activity.onRequestPermissionsResult(7, new String[] {camera}, new int[] {0});
        assertTrue(app.results.isEmpty());
        shadowOf(ctx).grantPermissions(camera);
        assertEquals("0", SDKUtils.getPermissionsState(args("permissions", camera)));
        // When every permission asked for is already granted, no request is made.
        SDKUtils.getPermissions(args("p", camera));
        settle();
        assertNull(shadowOf(app.activity).getLastRequestedPermission());
    }

    @Test
    public void otherConnectionsAreNoNetAndBatteryKeepsLevelOnZeroScale() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        SDKUtils.monitorNetwork(args());
        // A mobile connection is reported as "GPRS", and an Ethernet connection counts as
        // "NO_NET".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("20208 {\"network\":\"GPRS\"}", app.result("20208"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("20208 {\"network\":\"NO_NET\"}", app.result("20208"));
        SDKUtils.monitorBattery(args());
        // 30 * 100 / 60 gives 50, with no status meaning state "0". After the second broadcast,
        // with scale 0 and status FULL, the last result still carries level 50 and state "0".
        ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 0)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        settle();
        assertEquals("20005 {\"level\":\"50\",\"state\":\"0\"}", app.result("20005"));
    }

    @Test
    public void storedValuesDefaultsAndOverwrites() throws Exception {
        // An int stored directly in the AppConfig preferences is returned as the string "5".
        ctx.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit().putInt("rounds", 5).commit();
        assertEquals("5", SDKUtils.getStringForKey("rounds", "0"));
        // A later setSDKInfo replaces a key's value even when the type changes. Removing a key
        // that is absent changes nothing.
        SDKUtils.setSDKInfo(new JSONObject("{\"ruleKey\":\"a\"}"));
        SDKUtils.setSDKInfo(new JSONObject("{\"ruleKey\":true}"));
        SDKUtils.removeSDKInfoValue(args("key", "ruleAbsent"));
        assertEquals("true", new JSONObject(SDKUtils.getSDKInfo(args())).getString("ruleKey"));
    }

    @Test
    public void loadUrlDefaultsToFullPageAndIgnoresBadType() {
        // A type that is not a number starts nothing. A missing type opens SecondaryActivity with
        // the int extra type set to 3.
        SDKUtils.loadUrl(args("url", "http://127.0.0.1/a", "type", "web"));
        settle();
        assertNull(shadowOf(ctx).getNextStartedActivity());
        SDKUtils.loadUrl(args("url", "http://127.0.0.1/a"));
        settle();
        Intent page = shadowOf(ctx).getNextStartedActivity();
        assertEquals(SecondaryActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("type", 0));
    }

    @Test
    public void notificationsNeedPermissionAndLaunchOnlyWhenAsked() {
        String entry = "{\"channelID\":\"c\",\"channelName\":\"n\",\"channelDesc\":\"d\",\"title\":\"T\",\"content\":\"C\",";
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Without POST_NOTIFICATIONS, neither the immediate entry nor the one with a future time
        // produces a notification or an alarm.
        SDKUtils.addLocalNotification(args("pushlist", "[" + entry + "\"notificationID\":\"1\"}," + entry
                + "\"notificationID\":\"2\",\"time\":\"4102444800\"}]"));
        settle();
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        shadowOf(ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // notificationID may also be a JSON number. launchOnClick "false" leaves contentIntent
        // null, while leaving it out sets one.
        SDKUtils.addLocalNotification(args("pushlist", "[" + entry + "\"notificationID\":3,\"launchOnClick\":\"false\"},"
                + entry + "\"notificationID\":4}]"));
        settle();
        assertNull(shadowOf(nm).getNotification(3).contentIntent);
        assertNotNull(shadowOf(nm).getNotification(4).contentIntent);
    }

    @Test
    public void missingPackIsAnErrorAndCopiedPackIsSkippedUnlessRedownloaded() throws Exception {
        // A pack with no source directory is reported under code 0 with status 5 and errorCode -2.
        SDKUtils.assetPackDownload(args("assetPackNames", "[\"absent\"]"));
        settle();
        assertTrue(app.results.toString(), app.result("0 {\"status\":5,\"name\":\"absent\",\"errorCode\":-2") != null);
        SDKUtilsDeviceJobsTest.write(new File(ctx.getFilesDir(), "asset_pack_source/ui/assets/ui/a.png"), "png");
        SDKUtils.assetPackDownload(args("assetPackNames", "[\"ui\"]"));
        settle();
        app.results.clear();
        // A pack that has already been copied is skipped, so only the final finish result is
        // recorded.
        SDKUtils.assetPackDownload(args("assetPackNames", "[\"ui\"]"));
        settle();
        assertEquals("[7 {\"status\":4,\"isFinish\":true}]", app.results.toString());
        // reDownload "true" forces the copy again, which brings back the 1002 status 2 result for
        // the pack.
        SDKUtils.assetPackDownload(args("assetPackNames", "[\"ui\"]", "reDownload", "true"));
        settle();
        assertNotNull(app.result("1002 {\"status\":2,\"name\":\"ui\""));
        assertEquals("7 {\"status\":4,\"isFinish\":true}", app.results.get(app.results.size() - 1));
        // a copy that fails is an error, and the next download copies the pack
        File blocked = new File(ctx.getFilesDir(), "res/b.bin");
        // A directory placed where the file should go makes the copy fail.
        blocked.mkdirs();
        SDKUtilsDeviceJobsTest.write(new File(ctx.getFilesDir(), "asset_pack_source/big/assets/res/b.bin"), "b");
        SDKUtils.assetPackDownload(args("assetPackNames", "[\"big\"]"));
        settle();
        assertTrue(app.results.toString(), app.results.get(app.results.size() - 1).startsWith("0 {\"status\":4,\"name\":\"big\""));
        blocked.delete();
        SDKUtils.assetPackDownload(args("assetPackNames", "[\"big\"]"));
        settle();
        assertTrue(blocked.isFile());
        assertEquals("7 {\"status\":4,\"isFinish\":true}", app.results.get(app.results.size() - 1));
    }

    @Test
    public void productQueryWithBadProductsJsonIsIgnored() {
        // After a guest login, a productsJson that is not JSON and a missing productsJson both
        // yield no onApjSDKQueryProduct result.
        app.guestLogin();
        SDKUtils.getProductInfo(args("productsJson", "gem60"));
        SDKUtils.getProductInfo(args());
        settle();
        assertNull(app.result("onApjSDKQueryProduct"));
    }

    @Test
    public void thinkingSuperPropertiesAndEmptyEvents() {
        SDKUtils.initThinkingSDK(args("appID", "td-main", "appIDLuaErr", "td-lua", "url", "http://127.0.0.1:18790"));
        // Properties set as super properties are merged ahead of each event's own ones, so
        // shop_open carries vip 4 before tab. After the unset, shop_close carries only tab. An
        // event with empty params, shop_idle, is not logged at all.
        SDKUtils.thinkingTrack(args("eventName", "setSuperProperties", "params", "{\"vip\":4}"));
        SDKUtils.thinkingTrack(args("eventName", "shop_open", "params", "{\"tab\":1}"));
        SDKUtils.thinkingTrack(args("eventName", "unsetSuperProperty", "params", "{\"vip\":0}"));
        SDKUtils.thinkingTrack(args("eventName", "shop_close", "params", "{\"tab\":1}"));
        SDKUtils.thinkingTrack(args("eventName", "shop_idle", "params", "{}"));
        settle();
        String log = ShadowLog.getLogsForTag("ThinkingAnalyticsSDK").toString();
        assertTrue(log, log.matches("(?s).*\"vip\":4,\"tab\":1}[^}]*shop_open.*"));
        assertTrue(log, log.matches("(?s).*\"properties\":\\{\"tab\":1}[^}]*shop_close.*"));
        assertFalse(log, log.contains("shop_idle"));
    }
}

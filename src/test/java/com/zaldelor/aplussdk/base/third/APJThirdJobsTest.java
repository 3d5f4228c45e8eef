/*
 * Checks how the SDK passes game events, deep links, push tokens, notifications, support and
 * rating requests to Firebase, AppsFlyer, Facebook, AIHelp and Play review. Firebase and Facebook
 * events are read from static recorded lists, the others from log lines under each library's tag.
 * The static helpers reset what outlives a test inside one JVM: stored preferences, the SDK's init
 * flag and its third-party singletons, letting a test imitate a fresh install or a relaunch.
 * Several tests init twice with newLaunch in between to show that stored state is reused, or that
 * a one-time event is not sent again.
 */
package com.zaldelor.aplussdk.base.third;

import static com.utils.core.TestApp.args;
import static com.utils.core.TestApp.settle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.utils.core.SDKUtils;
import com.utils.core.TestApp;
import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.APJToastDialog;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.facebook.appevents.AppEventsLogger;

@RunWith(RobolectricTestRunner.class)
public class APJThirdJobsTest {
    private TestApp app;

    @Before
    public void setUp() throws Exception {
        freshInstall();
        app = new TestApp();
    }

    /** APJLocalUtil keeps its preferences in a static: empty them, as on a fresh install. */
    static void freshInstall() throws Exception {
        // Statics are reset before the preferences are emptied; commit writes the cleared
        // preferences at once, and the recorded event lists are emptied so counts start at zero.
        newLaunch();
        ((SharedPreferences) field(APJLocalUtil.class, "allPreferences").get(null)).edit().clear().commit();
        FirebaseAnalytics.events.clear();
        AppEventsLogger.events.clear();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** What a new process starts with: the SDK and its third-party parts not yet initialized. */
    static void newLaunch() throws Exception {
        set(APJHttp.class, null, "initSuccess", false);
        // The analytics field lives on the manager instance, so it is cleared only when a manager
        // already exists.
        Object manager = field(APJThirdManager.class, "singleton").get(null);
        if (manager != null) set(APJThirdManager.class, manager, "mFirebaseAnalytics", null);
        set(APJThirdManager.class, null, "fbShareDialog", null);
        set(APJThirdManager.class, null, "fbCallbackManager", null);
        set(APJToastDialog.class, null, "toaster", null);
    }

    /**
     * Makes a private field writable; the target passed to set is null for static fields.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }

    static String log(String tag) {
        // Log messages for one tag joined with newlines, which is why the patterns that read them
        // start with (?s).
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    static List<Bundle> sent(List<Pair<String, Bundle>> events, String name) {
        // Bundles of every event with exactly this name, in the order they were sent.
        return events.stream().filter(e -> e.first.equals(name)).map(e -> e.second).collect(Collectors.toList());
    }

    private long count(String part) {
        return app.results.stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void gameEventsReachFirebaseAndAppsFlyerWithTheSdkIds() {
        app.guestLogin();
        SDKUtils.reportEvent(args("channel", "Google", "eventName", "lv_up", "uid", "u1", "username", "n1",
                "af_currency", "JPY", "af_revenue", "4.99"));
        // Game keys are mapped on the way: username becomes name, af_currency currency, and
        // af_revenue the double value 4.99; the SDK user, device and package ids are added.
        Bundle b = sent(FirebaseAnalytics.events, "lv_up").get(0);
        assertEquals("u1", b.get("uid"));
        assertEquals("n1", b.get("name"));
        assertEquals("JPY", b.get("currency"));
        assertEquals(4.99, b.get("value"));
        assertEquals(APJUserModel.userId(), b.get("apj_sdk_user_id"));
        assertFalse(b.getString("apj_did").isEmpty());
        assertFalse(b.getString("apj_pid").isEmpty());
        // The login success event comes from guestLogin, once.
        assertEquals(1, sent(FirebaseAnalytics.events, "apj_login_success").size());

        SDKUtils.reportEvent(args("channel", "AppsFlyer", "eventName", "stage", "uid", "u1", "username", "n1",
                "af_content_id", "c9"));
        SDKUtils.reportEvent(args("channel", "AppsFlyer", "eventName", "af_purchase", "productId", "gem_60",
                "af_revenue", "1.99", "af_currency", "USD"));
        String af = log("AppsFlyerLib");
        // Each lookahead stays inside the same braces, so all the keys must be in that event's
        // values map, in any order.
        assertTrue(af, af.matches("(?s).*logEvent: stage, values=\\{(?=[^}]*uid=u1)(?=[^}]*username=n1)(?=[^}]*af_content_id=c9)(?=[^}]*apj_sdk_user_id=" + APJUserModel.userId() + ").*"));
        // For a purchase, productId is sent as af_content_id.
        assertTrue(af, af.matches("(?s).*logEvent: af_purchase, values=\\{(?=[^}]*af_content_id=gem_60)(?=[^}]*af_revenue=1.99)(?=[^}]*af_currency=USD).*"));
    }

    @Test
    public void nothingIsSentBeforeInitAndNewUserEventsGoOncePerInstall() throws Exception {
        // With no callback and before init, none of the three sends reaches any library.
        APJHttp.setSdkCallback(null);
        SDKUtils.reportEvent(args("channel", "Google", "eventName", "early"));
        APJSDK.trackEventAll("early", null);
        APJSDK.appsflyerPurchaseTrack("o", "p", 1, "USD");
        assertTrue(FirebaseAnalytics.events.isEmpty() && AppEventsLogger.events.isEmpty());
        assertFalse(log("AppsFlyerLib").contains("logEvent"));

        app.initSDK();
        Map<String, Object> mine = new HashMap<>();
        mine.put("apj_did", "mine");
        // The caller's map keeps its single "mine" entry, while Firebase gets the SDK's own
        // apj_did instead.
        APJSDK.trackEventAll("all3", mine);
        APJSDK.facebookTrackEvent("fb_only", null);
        assertEquals("mine", mine.get("apj_did"));
        assertEquals(1, mine.size());
        assertNotEquals("mine", sent(FirebaseAnalytics.events, "all3").get(0).get("apj_did"));
        assertEquals(1, sent(AppEventsLogger.events, "all3").size());
        assertTrue(log("AppsFlyerLib").contains("logEvent: all3"));
        assertEquals(1, sent(AppEventsLogger.events, "fb_only").size());
        assertTrue(sent(FirebaseAnalytics.events, "fb_only").isEmpty());

        newLaunch();
        app.initSDK();
        // The first init of this test sent the new-user events; relaunching and initializing again
        // does not send them a second time.
        assertEquals(1, sent(FirebaseAnalytics.events, "apj_new_user").size());
        assertEquals(1, sent(AppEventsLogger.events, "apj_new_user_android").size());
    }

    @Test
    public void thinkDataPairIsBoundToAppsFlyerAndBoundAgainAtNextInit() throws Exception {
        app.initSDK();
        // A distinct id without an account id binds nothing.
        SDKUtils.bindThinkDataToAppsflyer(args("distinctId", "d1"));
        assertFalse(log("AppsFlyerLib").contains("setCustomerUserId"));
        SDKUtils.bindThinkDataToAppsflyer(args("distinctId", "d1", "accountId", "a1"));
        String af = log("AppsFlyerLib");
        assertTrue(af, af.matches("(?s).*setAdditionalData: \\{(?=[^}]*ta_distinct_id=d1)(?=[^}]*ta_account_id=a1).*"));
        assertTrue(af, af.contains("setCustomerUserId: d1"));

        newLaunch();
        ShadowLog.clear();
        // After a relaunch with the log cleared, init sets the stored distinct id as the customer
        // user id again.
        app.initSDK();
        assertTrue(log("AppsFlyerLib").contains("setCustomerUserId: d1"));
    }

    @Test
    public void launchDeepLinkValueReachesTheGameOnce() {
        app.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apj.test/open?deep_link_value=promo7&pid=ads_net")));
        app.initSDK();
        // The conversion event name ends with the link's pid value.
        assertEquals(1, sent(FirebaseAnalytics.events, "apj_af_conversion_ads_net").size());
        APJSDK.fetchAppsflyerDeepLinkValue();
        APJSDK.fetchAppsflyerDeepLinkValue();
        // Two fetches deliver the deep link value once, yet it can still be read afterwards.
        assertEquals(1, count("\"deepLinkValue\":\"promo7\""));
        assertEquals("promo7", SDKUtils.getApjDeepLinkVal(args()));
    }

    @Test
    public void supportOpensAIHelpWithEntranceAndSendsTheUser() {
        // Called before login, this open is not shown.
        APJSDK.openAIHelp("JPKeFu01", "early");
        app.guestLogin();
        SDKUtils.openCustomerSupportCenter(args("tip", "hi"));
        SDKUtils.openCustomerSupportCenter(args());
        APJSDK.openAIHelp("no entrance");
        settle();
        String ai = log("AIHelpSupport");
        assertFalse(ai.contains("early") || ai.contains("no entrance"));
        // With no tip the welcome message is "welcome~".
        assertTrue(ai, ai.contains("show: entranceId=SEAKeFu01, welcomeMessage=hi,"));
        assertTrue(ai, ai.contains("show: entranceId=SEAKeFu01, welcomeMessage=welcome~,"));
        android.widget.TextView toast = ShadowDialog.getLatestDialog().findViewById(R.id.toast_tv);
        // A call with only a message and no entrance id shows a toast naming aiHelpEntranceId and
        // opens nothing.
        assertTrue(toast.getText().toString().contains("aiHelpEntranceId"));

        SDKUtils.updateAIHelpUser(args("orid", "r1", "oname", "Rin", "sid", "s9", "sname", "S9"));
        settle();
        ai = log("AIHelpSupport");
        // orid, oname, sid and sname become gameRoleId, userName, serverId and gameServerName, and
        // the SDK user id is the AIHelp user id.
        assertTrue(ai, ai.contains("updateUserInfo: UserConfig{userId=" + APJUserModel.userId() + ", userName=Rin, serverId=s9,"));
        assertTrue(ai, ai.contains("\"gameRoleId\":\"r1\"") && ai.contains("\"gameServerName\":\"S9\""));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(ai, ai.contains("setPushTokenAndPlatform: " + token + ", FIREBASE"));
    }

    private void fcm(Intent intent) {
        // Runs the messaging service once on the intent; the tests use it to deliver a new token
        // or a message.
        Robolectric.buildService(APJFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        settle();
    }

    @Test
    public void pushTokensReachTheGameAppsFlyerAndTheNextInit() throws Exception {
        app.initSDK();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(1, count("onApjSDKReceiveNotifyToken\",\"token\":\"" + token));
        SDKUtils.getPushToken(args());
        settle();
        // The push-token reply reaches the game as "99999 " followed by the token.
        assertTrue(app.results.contains("99999 " + token));

        fcm(new Intent().putExtra("token", "t2"));
        assertEquals(1, count("\"token\":\"t2\""));
        assertTrue(log("AppsFlyerLib").contains("updateServerUninstallToken: t2"));
        // A new token goes to the game and to AppsFlyer as the uninstall token, and is stored.
        assertEquals("t2", APJLocalUtil.getGlobalString("FMC_Notify_Token_Key", ""));

        APJHttp.setSdkCallback(null);
        fcm(new Intent().putExtra("token", "t3"));
        // With no callback the token is only stored, and it reaches the game at the next init.
        assertEquals(0, count("t3"));
        newLaunch();
        app.initSDK();
        assertEquals(1, count("\"token\":\"t3\""));
    }

    @Test
    public void onlyMessagesWithANotificationPartAreShown() {
        NotificationManager nm = (NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        fcm(new Intent().putExtra("gift", "1"));
        fcm(new Intent().putExtra("notification.title", "T").putExtra("af-uinstall-tracking", "true"));
        // A data-only message and one flagged af-uinstall-tracking show nothing.
        assertEquals(0, shadowOf(nm).size());
        fcm(new Intent().putExtra("notification.title", "Event").putExtra("notification.body", "Starts now").putExtra("gift", "1"));
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Event", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        // the next message replaces it, and a tap opens with the new message
        fcm(new Intent().putExtra("notification.title", "Sale").putExtra("notification.body", "Ends soon").putExtra("gift", "2"));
        // One notification remains, and its tap intent carries the newer title, body and data
        // extras as JSON.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("Sale/Ends soon/{\"gift\":\"2\"}", tap.getStringExtra("notify_title") + "/"
                + tap.getStringExtra("notify_content") + "/" + tap.getStringExtra("notify_data"));
    }

    @Test
    public void notificationPermissionIsAskedOncePerInstall() {
        // Before init this call requests nothing.
        APJSDK.checkNotifyPermission();
        app.initSDK();
        assertNull(shadowOf(app.activity).getLastRequestedPermission());
        SDKUtils.checkNotifyPermission(args());
        settle();
        Object asked = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
        SDKUtils.checkNotifyPermission(args());
        settle();
        // A second call makes no new request: the last request is still the same object.
        assertSame(asked, shadowOf(app.activity).getLastRequestedPermission());
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowLog.clear();
        SDKUtils.checkNotifyPermission(args());
        settle();
        // Once granted, the check only logs that notifications are enabled (API 33 is where
        // POST_NOTIFICATIONS applies).
        assertTrue(log("APJSDKLogger").contains("Enable 33 api notification: true"));
    }

    @Test
    public void reviewRunsBothFlowsOnTheCurrentActivity() {
        app.initSDK();
        SDKUtils.showRatingAlert(args());
        settle();
        String review = log("ReviewStub");
        // Both the request and the launch of the review flow use the package com.utils.core, and
        // the launch runs on the game activity.
        assertTrue(review, review.contains("requestReviewFlow for com.utils.core"));
        assertTrue(review, review.contains("launchReviewFlow on " + AppActivity.class.getName() + " for com.utils.core"));
    }
}

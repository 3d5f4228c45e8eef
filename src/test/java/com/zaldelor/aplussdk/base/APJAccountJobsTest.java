/*
 * Drives the SDK's account flows end to end under Robolectric: each test calls SDKUtils entry
 * points as the game would, taps the SDK's dialog screens by view id, and then checks the
 * callbacks in app.results, the request counts of the APJServerStub and what the SDK reports about
 * the signed-in user. The private helpers build on each other: tap clears the static tap times and
 * clicks, code fetches the code the server mailed, and register and signIn chain opening the login
 * screen, typing and tapping into one call. setUp wipes the SDK's static dialogs, stored
 * preferences and init flags before each test, and tearDown stops the server and drops the
 * activity reference.
 */
package com.zaldelor.aplussdk.base;

import static com.utils.core.TestApp.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.utils.core.SDKUtils;
import com.utils.core.TestApp;
import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.common.bridge.unity.APJUnityServiceImpl;
import com.zaldelor.aplussdk.base.language.APJLanguageType;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.*;
import com.zaldelor.aplussdk.base.ui.activity.APJAppleLoginWebActivity;
import com.zaldelor.aplussdk.base.ui.activity.APJWebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class APJAccountJobsTest {
    /**
     * Every register uses this password; it mixes letters and digits, so it passes the check that
     * refuses the letters-only "onlyletters" with 3112.
     */
    private static final String PWD = "abc12345";
    /**
     * Rebuilt before each test, so results and the new stub's request counts start empty for every
     * test.
     */
    private TestApp app;

    @Before
    public void setUp() throws Exception {
        // The activity is set up first; the resets below then clear whatever the SDK's statics
        // still hold from an earlier test in the same JVM.
        app = new TestApp();
        // a fresh install: no stored login, consent, device id, open dialogs or finished init
        for (String[] f : new String[][]{{"APJToastDialog", "toaster"}, {"APJLoading", "loadingDialog"},
                {"APJConfirmDialog", "confirmDialog"}, {"APJProtocolDialog", "protocolDialog"}}) {
            // Each pair names a static field of a class in com.zaldelor.aplussdk.base.ui; nulling
            // it drops a dialog a previous test left there.
            ReflectionHelpers.setStaticField(Class.forName("com.zaldelor.aplussdk.base.ui." + f[0]), f[1], null);
        }
        // Empties the static list of dialogs APJBaseFragment keeps, so entries from an earlier
        // activity are not carried into this test.
        ReflectionHelpers.<List<?>>getStaticField(APJBaseFragment.class, "dialogList").clear();
        // commit, unlike apply, finishes the write before returning, so the first initSDK of the
        // test already reads empty storage.
        ReflectionHelpers.<SharedPreferences>getStaticField(APJLocalUtil.class, "allPreferences").edit().clear().commit();
        // With initSuccess false, initSDK sends sdk_init again; the second run in
        // initAsksConsentOnceThenReportsSuccess relies on this to count two requests.
        ReflectionHelpers.setStaticField(APJHttp.class, "initSuccess", false);
        ReflectionHelpers.setStaticField(APJHttp.class, "isInitializing", false);
        // Clears the activity APJDeviceUtil still refers to from the previous test's activity.
        ReflectionHelpers.setStaticField(APJDeviceUtil.class, "mWeakRefActivity", null);
    }

    @After
    public void tearDown() {
        app.stop();
        // Cleared again after stop, so this test's activity is not referred to when the next test
        // starts.
        ReflectionHelpers.setStaticField(APJDeviceUtil.class, "mWeakRefActivity", null);
    }

    /**
     * APJBaseFragment and APJInputItem each keep a static PreTapTime; zeroing both before every
     * click keeps a tap's handling independent of when the previous tap happened, then
     * TestApp.click clicks and settles.
     */
    private void tap(View root, int id) {
        ReflectionHelpers.setStaticField(APJBaseFragment.class, "PreTapTime", 0L);
        ReflectionHelpers.setStaticField(APJInputItem.class, "PreTapTime", 0L);
        app.click(root, id);
    }

    /**
     * Each input item holds its own edit_tv, so the lookup goes to the item first;
     * findViewById(R.id.edit_tv) from root would return only the first matching field in the tree.
     */
    private static void type(View root, int item, String text) {
        ((EditText) root.findViewById(item).findViewById(R.id.edit_tv)).setText(text);
    }

    /**
     * Works for any TextView subclass; a missing id or a view of another type fails with an
     * exception rather than a wrong text.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the item's send-code button and types the code the server mailed to email. */
    private void code(View root, int item, String email) {
        // The button is searched inside the item, so the right send-code button is hit on screens
        // with several code items, such as the reset-email screen with one for the old and one for
        // the new address.
        tap(root.findViewById(item), R.id.code_bt);
        // Read after tap has settled, so the server has already handled the send-code request and
        // stored the code for this email.
        type(root, item, app.server.lastCode(email));
    }

    /**
     * Scans shown dialogs from the newest, so after several toasts in one test it returns the
     * latest text; null when no APJToastDialog was shown.
     */
    private String toast() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof APJToastDialog) return text(shown.get(i).getWindow().getDecorView(), R.id.toast_tv);
        }
        return null;
    }

    /**
     * Opens the login screen through the game's entry point; screenView throws a
     * NullPointerException if the SDK did not show it.
     */
    private View login() {
        SDKUtils.login(args());
        return app.screenView(APJLoginFragment.class);
    }

    /**
     * The register, forgot-password and link screens use the same three item ids, so one helper
     * fills all of them.
     */
    private void fill(View root, String email, String pwd, String pwdAgain) {
        type(root, R.id.email_item, email);
        type(root, R.id.password_item, pwd);
        type(root, R.id.password_item_again, pwdAgain);
    }

    /**
     * A full register ends signed in when it succeeds, so tests that sign in afterwards call
     * APJHttp.sdkLogoutWithCallback(false) first.
     */
    private void register(String email) {
        tap(login(), R.id.register_tv);
        View reg = app.screenView(APJRegisterFragment.class);
        fill(reg, email, PWD, PWD);
        code(reg, R.id.code_item, email);
        tap(reg, R.id.submit_tv);
    }

    /**
     * Opens a new login screen for each attempt, so a failed attempt leaves no typed text behind
     * for the next one.
     */
    private void signIn(String email, String pwd) {
        View login = login();
        type(login, R.id.email_item, email);
        type(login, R.id.password_item, pwd);
        tap(login, R.id.sign_in_tv);
    }

    /**
     * Throws IndexOutOfBoundsException when no callback has arrived yet, since size() - 1 is then
     * -1.
     */
    private String last() {
        return app.results.get(app.results.size() - 1);
    }

    /**
     * Checks the same signed-out state three ways: the game query answers "VOID", there is no
     * current user, and isLogin is false.
     */
    private void assertSignedOut() {
        assertEquals("VOID", SDKUtils.accountType(args()));
        assertNull(APJSDK.getCurrentUser());
        assertFalse(APJSDK.isLogin());
    }

    @Test
    public void initAsksConsentOnceThenReportsSuccess() {
        SDKUtils.initSDK(args("language", "ja"));
        TestApp.settle();
        // The newest dialog after init is the consent dialog; root is kept and reused because the
        // taps below do not close it.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With neither box ticked the license warning comes first; only after ticking the license
        // does confirm warn about the privacy policy, so the license is checked before the policy.
        tap(root, R.id.confirm_bt);
        assertEquals("利用規約に同意してください", toast());
        tap(root, R.id.check_license_img);
        tap(root, R.id.confirm_bt);
        assertEquals("プライバシーポリシーに同意してください", toast());
        // The link texts open APJWebActivity with the page in the "url" extra and leave the
        // consent dialog open.
        tap(root, R.id.license_tv);
        Intent page = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(APJWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18790/protocol/user_agreement.html", page.getStringExtra("url"));
        tap(root, R.id.policy_tv);
        assertTrue(shadowOf(app.activity).getNextStartedActivity().getStringExtra("url").endsWith("/privacy_policy.html"));
        // Opening both pages does not count as consent: the SDK stays uninitialised until both
        // boxes are ticked and confirm is tapped.
        assertEquals("false", SDKUtils.isSDKInitialized(args()));
        tap(root, R.id.check_policy_img);
        tap(root, R.id.confirm_bt);
        assertEquals("true", SDKUtils.isSDKInitialized(args()));
        // The first callback is the init success with code 1, and it comes only after consent.
        assertEquals("[1 {\"event\":\"onApjSDKInitSuccess\"}]", app.results.subList(0, 1).toString());
        // the next run with the same protocol data skips the dialog
        ReflectionHelpers.setStaticField(APJHttp.class, "initSuccess", false);
        // Consent is now stored, so this run sends sdk_init again (2 requests in all) and reports
        // success a second time while the count of shown consent dialogs stays 1.
        SDKUtils.initSDK(args("language", "ja"));
        TestApp.settle();
        assertEquals(2, app.server.count("/api/user/v1/sdk_init"));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof APJProtocolDialog).count());
        assertEquals(2, app.results.stream().filter(r -> r.contains("onApjSDKInitSuccess")).count());
    }

    @Test
    public void consentIsAskedAgainOnTheActivityRecreatedWhileItShowed() {
        SDKUtils.initSDK(args("language", "en"));
        TestApp.settle();
        // Recreating destroys the activity while the consent dialog is showing; init on the new
        // activity shows a second consent dialog, and confirming that one finishes init.
        app.controller.recreate();
        SDKUtils.initSDK(args("language", "en"));
        TestApp.settle();
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof APJProtocolDialog).count());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(root, R.id.check_license_img);
        tap(root, R.id.check_policy_img);
        tap(root, R.id.confirm_bt);
        assertEquals("true", SDKUtils.isSDKInitialized(args()));
    }

    @Test
    public void initStopsOnBadConfigOrHalfThinkingDataPairAndFailsWithoutServerUnlessAgreed() throws Exception {
        // Kept to put back after the lookup test and after each fake application below.
        Application real = APJDeviceUtil.getApplication();
        // early in the start there is no Application yet: the lookup answers null
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        Object initial = ReflectionHelpers.getField(thread, "mInitialApplication");
        Object supplier = ReflectionHelpers.getStaticField(RuntimeEnvironment.class, "applicationSupplier");
        Application robo = RuntimeEnvironment.application;
        // All four sources are emptied together so getApplication has none to fall back on; the
        // finally block restores each, so later steps and tests see the real application.
        ReflectionHelpers.setField(thread, "mInitialApplication", null);
        ReflectionHelpers.setStaticField(RuntimeEnvironment.class, "applicationSupplier", null);
        RuntimeEnvironment.application = null;
        ReflectionHelpers.setStaticField(APJDeviceUtil.class, "application", null);
        try {
            assertNull(APJDeviceUtil.getApplication());
        } finally {
            ReflectionHelpers.setField(thread, "mInitialApplication", initial);
            ReflectionHelpers.setStaticField(RuntimeEnvironment.class, "applicationSupplier", supplier);
            RuntimeEnvironment.application = robo;
            ReflectionHelpers.setStaticField(APJDeviceUtil.class, "application", real);
        }
        // First pass: an AssetManager with no asset path, so apj_sdk_config.json cannot be opened.
        // Second pass: a zip whose only asset is a config holding just environment and appKey.
        for (String json : new String[]{null, "{\"environment\":\"test\",\"appKey\":\"k\"}"}) {
            // A bare AssetManager has no sources; addAssetPath adds the temp zip, whose assets/
            // entry is then readable as apj_sdk_config.json.
            AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
            if (json != null) {
                File apk = File.createTempFile("config", ".apk");
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                    zip.putNextEntry(new ZipEntry("assets/apj_sdk_config.json"));
                    zip.write(json.getBytes());
                }
                ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
            }
            // initSDK reads its config through APJDeviceUtil.application, so an Application whose
            // getAssets returns the prepared AssetManager replaces it for this one call.
            ReflectionHelpers.setStaticField(APJDeviceUtil.class, "application", new Application() {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            });
            try {
                SDKUtils.initSDK(args("language", "en"));
                TestApp.settle();
            } finally {
                // Restored in finally, so a failing init cannot leave the fake application in
                // place for the rest of the test.
                ReflectionHelpers.setStaticField(APJDeviceUtil.class, "application", real);
            }
        }
        // One side of the pair is empty in each call ("distinct" with "", then "" with "account");
        // neither call starts init.
        new APJUnityServiceImpl().initWithThinkingData(app.activity, "en", "distinct", "", System.out::println);
        new APJUnityServiceImpl().initWithThinkingData(app.activity, "en", "", "account", System.out::println);
        TestApp.settle();
        // None of the four attempts above reached sdk_init, and the SDK is still uninitialised.
        assertEquals(0, app.server.count("/api/user/v1/sdk_init"));
        assertEquals("false", SDKUtils.isSDKInitialized(args()));
        // Stopping the server makes the next init fail with -1000; stop also calls
        // SDKUtils.onDestroy and clears the toast.
        app.stop();
        SDKUtils.initSDK(args("language", "en"));
        TestApp.settle();
        assertEquals("1 {\"event\":\"onApjSDKInitFail\",\"code\":-1000,\"msg\":\"-1000: Network error, please try again\"}", last());
        // With any stored value under Protocol_Show_Key, init reports success even though the
        // server is down; results are cleared so get(0) is that callback.
        APJLocalUtil.saveGlobalString(APJLocalUtil.Protocol_Show_Key, "agreed before");
        app.results.clear();
        SDKUtils.initSDK(args("language", "en"));
        TestApp.settle();
        assertEquals("1 {\"event\":\"onApjSDKInitSuccess\"}", app.results.get(0));
    }

    @Test
    public void languageChangesScreenAndErrorTexts() {
        // The default locale is JVM-wide, so it is restored in finally for the other tests.
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(Locale.TAIWAN);
            assertEquals(APJLanguageType.TW, APJLanguageUtil.currentLanguageType());
            Locale.setDefault(Locale.CHINA);
            assertEquals(APJLanguageType.CN, APJLanguageUtil.currentLanguageType());
        } finally {
            Locale.setDefault(system);
        }
        app.initSDK();
        // Switching to Korean after init changes the text of screens opened afterwards; tapping
        // sign in with an empty email gives error 3111 in Korean.
        SDKUtils.setAPjLanguage(args("language", "ko"));
        View login = login();
        assertEquals("로그인", text(login, R.id.sign_in_tv));
        tap(login, R.id.sign_in_tv);
        assertEquals("3111: 이메일 형식이 올바르지 않습니다", toast());
        // The language given as "zh-Hant" is stored as "zh-TW" under Language_Key, and the
        // register screen opened next shows traditional Chinese.
        SDKUtils.setAPjLanguage(args("language", "zh-Hant"));
        tap(login, R.id.register_tv);
        assertEquals("註冊帳號", text(app.screenView(APJRegisterFragment.class), R.id.submit_tv));
        assertEquals("zh-TW", APJLocalUtil.getGlobalString(APJLocalUtil.Language_Key, ""));
    }

    @Test
    public void emailSignInRefusesBadInputBeforeAnyRequestThenSignsIn() {
        app.initSDK();
        register("mail@test.com");
        APJHttp.sdkLogoutWithCallback(false);
        // Both bad attempts are refused on the device: passport_login is still at 0 requests after
        // the malformed email (3111) and the letters-only password (3112).
        signIn("not-an-email", PWD);
        assertEquals("1 {\"event\":\"onApjSDKLoginFail\",\"code\":3111,\"msg\":\"3111: Invalid email address\"}", last());
        assertEquals("3111: Invalid email address", toast());
        signIn("mail@test.com", "onlyletters");
        assertTrue(last().contains("\"code\":3112"));
        assertEquals(0, app.server.count("/api/user/v1/passport_login"));
        signIn("mail@test.com", PWD);
        // The pattern requires a userId of 1000 followed by more digits, the typed email,
        // accountType 10 and a token of word characters.
        assertTrue(last(), last().matches(".*onApjSDKLoginSuccess\",\"userId\":\"1000\\d+\",\"email\":\"mail@test.com\",\"accountType\":10,\"token\":\"\\w+\".*"));
        assertNull(app.screen(APJLoginFragment.class));
    }

    @Test
    public void googleSignInEndsInSnsLoginAndThirdCenterSignsOut() {
        app.initSDK();
        View login = login();
        tap(login, R.id.google_img);
        // The Google button starts an activity for result; a RESULT_CANCELED answer reports login
        // failure 3101.
        IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        TestApp.settle();
        assertTrue(last(), last().contains("onApjSDKLoginFail\",\"code\":3101"));
        tap(login, R.id.google_img);
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        // A RESULT_OK answer carrying the id, email and displayName extras signs in with
        // accountType 2.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-42").putExtra("email", "g@gmail.com").putExtra("displayName", "G"));
        TestApp.settle();
        assertTrue(last(), last().contains("onApjSDKLoginSuccess") && last().contains("\"accountType\":2"));
        assertEquals("Google", SDKUtils.accountType(args()));
        // For a Google account, logout opens APJThirdCenterFragment instead of signing out;
        // signing out happens only through its logout_tv.
        SDKUtils.logout(args());
        View center = app.screenView(APJThirdCenterFragment.class);
        assertEquals("Google", text(center, R.id.third_tv));
        tap(center, R.id.logout_tv);
        assertEquals("1 {\"event\":\"onApjSDKLogoutSuccess\"}", last());
        assertNull(app.screen(APJThirdCenterFragment.class));
        assertSignedOut();
    }

    /**
     * Opens the Apple sign-in page, posts a form answer with the given id_token to the page's
     * redirect_uri, and hands the server's redirect target to the web view client as the finished
     * page.
     */
    private APJWebActivity apple(String idToken) throws Exception {
        tap(login(), R.id.apple_img);
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        APJWebActivity web = Robolectric.buildActivity(APJAppleLoginWebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
        // Apple form-posts its answer to redirect_uri; the web view follows the server's redirect
        HttpURLConnection post = (HttpURLConnection) new URL(page.getQueryParameter("redirect_uri")).openConnection();
        // Redirects are not followed, so the Location header holds the page the server picked,
        // which is what the web view would load.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // code is fixed text; state is URL-encoded because it comes back from the page's query and
        // may hold reserved characters.
        post.getOutputStream().write(("code=c&id_token=" + idToken + "&state=" + URLEncoder.encode(page.getQueryParameter("state"), "UTF-8")).getBytes());
        shadowOf(view).getWebViewClient().onPageFinished(view, post.getHeaderField("Location"));
        // Waits real time before settling; settle alone spans about 15 × 40 ms = 600 ms.
        Thread.sleep(1600);
        TestApp.settle();
        return web;
    }

    @Test
    public void appleSignInEndsOnTheServersSuccessOrFailurePage() throws Exception {
        app.initSDK();
        // An id_token that is not three dot-separated parts ends in login failure 3101, and the
        // web activity finishes.
        assertTrue(apple("broken").isFinishing());
        assertTrue(last(), last().contains("onApjSDKLoginFail\",\"code\":3101"));
        // The middle part is the base64url JSON carrying sub and email; the first and last parts
        // are arbitrary text.
        String claims = Base64.getUrlEncoder().encodeToString("{\"sub\":\"apple-7\",\"email\":\"a@icloud.com\"}".getBytes());
        assertTrue(apple("h." + claims + ".s").isFinishing());
        assertTrue(last(), last().matches(".*onApjSDKLoginSuccess\",\"userId\":\"\\d+\",\"email\":\"a@icloud.com\",\"accountType\":1,\"token\":\"\\w+\".*"));
        assertEquals("Apple", SDKUtils.accountType(args()));
    }

    @Test
    public void storedLoginSignsInByTokenUnlessReloginNeededOrSuspended() {
        // After a guest login the stored token lets loginWithLocalInfo sign in with a single
        // account_login request and exactly one new callback, without showing the login screen.
        app.guestLogin();
        String user = APJUserModel.userId();
        int before = app.results.size();
        SDKUtils.loginWithLocalInfo(args());
        TestApp.settle();
        assertEquals(1, app.server.count("/api/user/v2/account_login"));
        assertEquals(before + 1, app.results.size());
        assertTrue(last().contains("onApjSDKLoginSuccess\",\"userId\":\"" + user));
        assertNull(app.screen(APJLoginFragment.class));
        // Once the server demands a new login for this user, SDKUtils.login reports a logout and
        // shows the login screen; the guest button then signs in the same user id again.
        app.server.requireRelogin(user);
        SDKUtils.login(args());
        TestApp.settle();
        assertEquals("1 {\"event\":\"onApjSDKLogoutSuccess\"}", last());
        assertSignedOut();
        tap(app.screenView(APJLoginFragment.class), R.id.guest_img);
        assertTrue(last().contains("onApjSDKLoginSuccess\",\"userId\":\"" + user));
        // With status 2 for the user, login signs out and shows the dialog titled with the
        // account_suspend text.
        app.server.setUserStatus(user, 2);
        SDKUtils.login(args());
        TestApp.settle();
        assertEquals("1 {\"event\":\"onApjSDKLogoutSuccess\"}", last());
        assertEquals(APJLanguageUtil.getString("account_suspend"),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));
        assertSignedOut();
    }

    @Test
    public void registerRefusesMismatchAndBadCodesThenSignsIn() {
        app.initSDK();
        View login = login();
        tap(login, R.id.register_tv);
        // Back on the register dialog closes it; the login screen stays for the next tap on
        // register_tv.
        app.screen(APJRegisterFragment.class).getDialog().onBackPressed();
        assertNull(app.screen(APJRegisterFragment.class));
        tap(login, R.id.register_tv);
        View reg = app.screenView(APJRegisterFragment.class);
        // The passwords differ and the code is "123"; the first submit reports 3113, so the code
        // is checked before the password pair.
        fill(reg, "new@test.com", PWD, "abc123456");
        type(reg, R.id.code_item, "123");
        tap(reg, R.id.submit_tv);
        assertEquals("3113: Invalid verification code", toast());
        code(reg, R.id.code_item, "new@test.com");
        tap(reg, R.id.submit_tv);
        // A valid code with still-different passwords gives 3114; neither of these two submits
        // reaches the server, as the count below is 1 after three submits.
        assertEquals("3114: The two passwords do not match", toast());
        String good = app.server.lastCode("new@test.com");
        type(reg, R.id.password_item_again, PWD);
        // Picks a six-digit code that differs from the mailed one whichever value was mailed; this
        // one is sent and the server answers 3113.
        type(reg, R.id.code_item, good.equals("000000") ? "111111" : "000000");
        tap(reg, R.id.submit_tv);
        assertEquals(1, app.server.count("/api/user/v1/passport_register"));
        assertEquals("3113: Invalid verification code", toast());
        // No login callback, success or failure, came from any of the refused submits.
        assertNull(app.result("onApjSDKLogin"));
        type(reg, R.id.code_item, good);
        tap(reg, R.id.submit_tv);
        assertTrue(last(), last().contains("\"email\":\"new@test.com\",\"accountType\":10"));
        assertNull(app.screen(APJRegisterFragment.class));
        assertEquals("APlus Account", SDKUtils.accountType(args()));
    }

    @Test
    public void forgotPasswordSetsANewPasswordToSignInWith() {
        app.initSDK();
        register("lost@test.com");
        APJHttp.sdkLogoutWithCallback(false);
        tap(login(), R.id.forgot_tv);
        View forgot = app.screenView(APJForgotPwdFragment.class);
        fill(forgot, "nobody@test.com", "new_pass1", "new_pass1");
        // Asking a code for an address the server doesn't know gives 2002 from the server.
        tap(forgot.findViewById(R.id.code_item), R.id.code_bt);
        assertEquals("2002: email not registered", toast());
        type(forgot, R.id.email_item, "lost@test.com");
        code(forgot, R.id.code_item, "lost@test.com");
        tap(forgot, R.id.submit_tv);
        // A successful reset also clears the form's email field; back_img then closes the screen
        // before signing in with the new password.
        assertEquals(APJLanguageUtil.getString("operate_success"), toast());
        assertEquals("", ((EditText) forgot.findViewById(R.id.email_item).findViewById(R.id.edit_tv)).getText().toString());
        tap(forgot, R.id.back_img);
        signIn("lost@test.com", "new_pass1");
        assertTrue(last(), last().contains("onApjSDKLoginSuccess") && last().contains("lost@test.com"));
    }

    @Test
    public void newDeviceSignInCompletesWithTheMailedCode() {
        app.initSDK();
        register("dev@test.com");
        APJHttp.sdkLogoutWithCallback(false);
        // Blanking both stored device ids makes the known account's sign-in look like a new
        // device, which opens APJNewDeviceFragment instead of signing in.
        APJLocalUtil.saveGlobalString(APJLocalUtil.DID_Key, "");
        APJLocalUtil.saveGlobalString(APJLocalUtil.Android_Id_Key, "");
        signIn("dev@test.com", PWD);
        View check = app.screenView(APJNewDeviceFragment.class);
        assertEquals("dev@test.com", text(check, R.id.email_tv));
        assertFalse(APJSDK.isLogin());
        String mailed = app.server.lastCode("dev@test.com");
        // A wrong code is sent to confirm_verify_code once and leaves the user signed out; the
        // mailed code then completes the sign-in and closes both screens.
        type(check, R.id.code_item, mailed.equals("000000") ? "111111" : "000000");
        tap(check, R.id.submit_tv);
        assertEquals(1, app.server.count("/api/user/v1/confirm_verify_code"));
        assertFalse(APJSDK.isLogin());
        type(check, R.id.code_item, mailed);
        tap(check, R.id.submit_tv);
        assertTrue(last(), last().contains("onApjSDKLoginSuccess") && last().contains("dev@test.com"));
        assertNull(app.screen(APJNewDeviceFragment.class));
        assertNull(app.screen(APJLoginFragment.class));
    }

    @Test
    public void accountCenterChangesEmailAndPasswordThenSignsOut() {
        app.initSDK();
        register("old@test.com");
        int events = app.results.size();
        // For an APlus account, logout opens APJAccountCenterFragment showing the signed-in email.
        SDKUtils.logout(args());
        View center = app.screenView(APJAccountCenterFragment.class);
        assertEquals("old@test.com", text(center, R.id.email_tv));
        tap(center, R.id.change_email_tv);
        View email = app.screenView(APJResetEmailFragment.class);
        // The reset-email screen needs a code for the old address and another for the new one; the
        // old one's item id is spelled ole_email_code_item.
        code(email, R.id.ole_email_code_item, "old@test.com");
        type(email, R.id.new_email_item, "fresh@test.com");
        code(email, R.id.new_email_code_item, "fresh@test.com");
        tap(email, R.id.submit_tv);
        assertEquals("fresh@test.com", text(email, R.id.email_tv));
        tap(email, R.id.back_img);
        tap(center, R.id.change_pwd_tv);
        View pwd = app.screenView(APJResetPwdFragment.class);
        code(pwd, R.id.code_item, "fresh@test.com");
        type(pwd, R.id.password_item, "changed_1");
        type(pwd, R.id.password_item_again, "changed_1");
        tap(pwd, R.id.submit_tv);
        assertEquals(APJLanguageUtil.getString("operate_success"), toast());
        // Changing email and password sends no callback to the game.
        assertEquals(events, app.results.size());
        tap(pwd, R.id.back_img);
        tap(center, R.id.logout_tv);
        assertEquals("1 {\"event\":\"onApjSDKLogoutSuccess\"}", last());
        assertNull(app.screen(APJAccountCenterFragment.class));
        assertSignedOut();
        signIn("fresh@test.com", "changed_1");
        assertTrue(last(), last().contains("onApjSDKLoginSuccess") && last().contains("fresh@test.com"));
    }

    @Test
    public void guestLinksAnApjAccountInTheThirdCenter() {
        app.guestLogin();
        // For a guest, clickDeleteRoleBtn opens APJThirdCenterFragment, whose link_tv leads to the
        // link screen.
        SDKUtils.clickDeleteRoleBtn(args());
        View center = app.screenView(APJThirdCenterFragment.class);
        assertEquals(APJLanguageUtil.getString("guest_account"), text(center, R.id.third_tv));
        tap(center, R.id.link_tv);
        View link = app.screenView(APJLinkAPJFragment.class);
        fill(link, "link@test.com", PWD, PWD);
        code(link, R.id.code_item, "link@test.com");
        tap(link, R.id.submit_tv);
        // Linking reports the bound email; the account type then reads "APlus Account", so logout
        // opens the account center instead of the third center.
        assertEquals("1 {\"event\":\"onApjBindAPJAccountSuccess\",\"email\":\"link@test.com\"}", last());
        assertEquals("APlus Account", SDKUtils.accountType(args()));
        SDKUtils.logout(args());
        assertNotNull(app.screen(APJAccountCenterFragment.class));
    }

    @Test
    public void deleteNeedsTwoConfirmationsThenTellsTheGameOnlyOfTheDeletion() {
        app.guestLogin();
        String user = APJUserModel.userId();
        int events = app.results.size();
        SDKUtils.clickDeleteRoleBtn(args());
        tap(app.screenView(APJThirdCenterFragment.class), R.id.delete_account_tv);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(APJLanguageUtil.getString("delete_account_content"), text(confirm, R.id.content_tv));
        // The first confirm only swaps the dialog's text to the second request and leaves the
        // account on the server; the second confirm deletes it.
        tap(confirm, R.id.confirm_bt);
        assertEquals(APJLanguageUtil.getString("second_apply_content"), text(confirm, R.id.content_tv));
        assertTrue(app.server.hasAccount(user));
        tap(confirm, R.id.confirm_bt);
        assertFalse(app.server.hasAccount(user));
        // Deleting sends exactly one callback, the delete success, and no separate logout event.
        assertEquals(events + 1, app.results.size());
        assertEquals("1 {\"event\":\"onApjSDKAccountDeleteSuccess\"}", last());
        assertNull(app.screen(APJThirdCenterFragment.class));
        assertSignedOut();
    }

    @Test
    public void accountTypeUdidAndRoleSyncAnswerForTheSignedInUser() {
        app.initSDK();
        assertEquals("VOID", SDKUtils.accountType(args()));
        tap(login(), R.id.guest_img);
        assertEquals("GUEST", SDKUtils.accountType(args()));
        String udid = SDKUtils.getApjSdkUDID(args());
        // The id is "1001-" followed by 32 lowercase hex digits, and a second call returns the
        // same value.
        assertTrue(udid, udid.matches("1001-[0-9a-f]{32}"));
        assertEquals(udid, SDKUtils.getApjSdkUDID(args()));
        // Keys sit at even indexes and values at odd ones, so role[9] is the value for gRoleName;
        // with it empty, no sync request is sent.
        String[] role = {"gAccountId", "acc", "gServerId", "s1", "gServerName", "One", "gRoleId", "r1", "gRoleName", "", "level", "9"};
        SDKUtils.syncRoleInfo(args(role));
        TestApp.settle();
        assertEquals(0, app.server.count("/api/user/v1/sync_game_role"));
        role[9] = "Hero";
        // Syncing the same role twice sends one request; a changed name sends another, 2 in all.
        for (int i = 0; i < 2; i++) {
            SDKUtils.syncRoleInfo(args(role));
            TestApp.settle();
        }
        assertEquals(1, app.server.count("/api/user/v1/sync_game_role"));
        role[9] = "Hero2";
        SDKUtils.syncRoleInfo(args(role));
        TestApp.settle();
        assertEquals(2, app.server.count("/api/user/v1/sync_game_role"));
    }
}

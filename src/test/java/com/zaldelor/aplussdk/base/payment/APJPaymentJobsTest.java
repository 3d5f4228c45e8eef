/*
 * Drives the payment flow end to end through the game-facing SDKUtils calls, against the test
 * server, a BillingClient whose signing key and setup failures the tests set, and the results the
 * game receives. Each charge or query is followed by TestApp.settle before its outcome is read
 * from app.results, the server's order list or its per-path request counts. A fresh pay wrapper
 * and a cleared local user are set up before every test, and the static BillingClient hooks are
 * reset after it, so no test sees another's store state. The Japan age limit is switched on per
 * test by writing the SDK parameter through reflection.
 */
package com.zaldelor.aplussdk.base.payment;

import static com.utils.core.TestApp.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.utils.core.SDKUtils;
import com.utils.core.TestApp;
import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.common.APJAgeType_JP;
import com.zaldelor.aplussdk.base.common.APJInitParam;
import com.zaldelor.aplussdk.base.common.APJLocalUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.APJAgeFragment;

import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class APJPaymentJobsTest {
    /**
     * Server paths whose request counts the tests compare; GEM is the product most tests buy.
     */
    private static final String GEM = "com.utils.core.gem60", CREATE = "/api/payment/v2/create_apj_order_v2",
            UPLOAD = "/api/payment/v2/update_android_order_v2", BIRTHDAY = "/api/user/v1/check_birthday",
            LIMIT = "/api/payment/v1/check_payment_limit";
    private TestApp app;

    @Before
    public void setUp() throws Exception {
        // Reset before TestApp is built so its SDK start connects a new wrapper; clearing the
        // stored user first means guestLogin does not pick up a user left by an earlier test.
        newWrapper();
        app = new TestApp();
        APJUserModel.clearLocalUserInfo();
        app.guestLogin();
    }

    @After
    public void tearDown() {
        // BillingClient's hooks are static, so a key or a failure count set by one test would
        // otherwise carry into the next.
        BillingClient.setTestSigningKey(null);
        BillingClient.setTestSetupFailures(0);
        app.stop();
    }

    /** Drops the pay wrapper singleton, so the next use builds and connects a fresh one as a new process would. */
    private static void newWrapper() throws Exception {
        Field singleton = APJPayWrapper.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private static PrivateKey key() throws Exception {
        // The "\\A" delimiter makes Scanner return the whole resource as one token; the MIME
        // decoder accepts line breaks in the base64 and trim drops a trailing newline before the
        // PKCS#8 bytes are parsed.
        String b64 = new Scanner(APJPaymentJobsTest.class.getResourceAsStream("/google_play_test_key.b64")).useDelimiter("\\A").next();
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(b64.trim())));
    }

    private void charge(String productId, String cpOrderId) {
        // Account and server are fixed, so every order the server records carries acc1 and s1;
        // only product and game order id vary per call.
        SDKUtils.charge(args("productID", productId, "gAccountId", "acc1", "gServerId", "s1", "cpOrderId", cpOrderId,
                "cpTempNotifyUrl", "http://127.0.0.1/n", "cpExtensionInfo", "ext"));
        TestApp.settle();
    }

    private JSONObject event(String name) throws Exception {
        String r = app.result(name);
        // Null when the game got no such result; otherwise the two characters before the JSON body
        // are skipped.
        return r == null ? null : new JSONObject(r.substring(2));
    }

    private int count(String event) {
        int n = 0;
        // Substring match, so a prefix such as "onApjSDKPayment" counts both failures and
        // successes.
        for (String r : app.results) if (r.contains(event)) n++;
        return n;
    }

    private JSONObject order(int i) throws Exception {
        // Orders are indexed in the order the server received them: 0 is the first charge of the
        // test.
        return app.server.orders().getJSONObject(i);
    }

    private void query(String... ids) throws Exception {
        JSONObject json = new JSONObject();
        // Each id becomes a key with value 1, so a repeated id is queried once.
        for (String id : ids) json.put(id, 1);
        SDKUtils.getProductInfo(args("productsJson", json.toString()));
        TestApp.settle();
    }

    /** Job 1: the game gets the catalogue's fields of the products it asks for. */
    @Test
    public void productQueryGivesTheStoreProducts() throws Exception {
        query(GEM, "com.utils.core.gem300");
        JSONArray products = event("onApjSDKQueryProductSuccess").getJSONArray("products");
        // Both ids are known, so both come back; index 0 is the first id asked for.
        assertEquals(2, products.length());
        JSONObject gem = products.getJSONObject(0);
        assertEquals(GEM, gem.getString("productId"));
        assertEquals("60 Gems", gem.getString("name"));
        assertEquals("A pouch of 60 gems", gem.getString("description"));
        // 990000 micros is 0.99, matching the "$0.99" formatted price.
        assertEquals(990000, gem.getLong("priceAmountMicros"));
        assertEquals("USD", gem.getString("currency"));
        assertEquals("$0.99", gem.getString("formattedPrice"));
    }

    /** Unknown ids (and a subscription, queried as inapp) fail; known ones among unknown are given. */
    @Test
    public void productQueryFailsOnlyWhenNothingIsFound() throws Exception {
        query("com.utils.core.unknown", "com.utils.core.monthcard");
        // The unknown id and the subscription together yield nothing, so the query fails; the
        // message lists every result if it does not.
        assertNotNull(app.results.toString(), event("onApjSDKQueryProductFail"));
        query("com.utils.core.unknown", GEM);
        JSONArray products = event("onApjSDKQueryProductSuccess").getJSONArray("products");
        assertEquals(1, products.length());
        assertEquals(GEM, products.getJSONObject(0).getString("productId"));
    }

    /** Before the store has connected (a fresh wrapper, as in a new process) a query gives -1000 and a charge 3999;
     *  a setup that failed is tried again, so the store answers a later charge. */
    @Test
    public void storeNotYetConnectedFailsQueryAndCharge() throws Exception {
        // The wrapper is dropped again after setUp connected one, so the query and charge below
        // reach a store that has not finished connecting.
        newWrapper();
        SDKUtils.getProductInfo(args("productsJson", "{\"" + GEM + "\":1}"));
        charge(GEM, "cp1");
        assertEquals(-1000, event("onApjSDKQueryProductFail").getInt("code"));
        assertEquals(3999, event("onApjSDKPaymentFail").getInt("code"));
        // The failed charge never got as far as creating an order.
        assertEquals(0, app.server.count(CREATE));
        // After settling, the same wrapper has connected and the query succeeds.
        query(GEM);
        assertNotNull(event("onApjSDKQueryProductSuccess"));
        newWrapper();
        // The next store setup fails once, so the wrapper built below starts disconnected.
        BillingClient.setTestSetupFailures(1);
        APJPayWrapper.getInstance();
        TestApp.settle();
        // Advancing the main looper by two seconds runs whatever retry the wrapper posted, so the
        // charge that follows reaches the store, which answers 4001 for the unpaid purchase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        charge(GEM, "cp2");
        assertEquals(4001, event("onApjSDKPaymentFail").getInt("code"));
    }

    /** Job 2, unpaid: cancelled code 4001, the order is reported failed, and a new charge can start. */
    @Test
    public void unpaidChargeFailsAsCancelledAndIsReported() throws Exception {
        charge(GEM, "cp1");
        // No signing key is set in this test, so the store returns no paid purchase and the charge
        // ends as cancelled.
        assertEquals(4001, event("onApjSDKPaymentFail").getInt("code"));
        JSONObject order = order(0);
        // Seven order fields joined with "/" are checked in one assert; cpRoleId is acc1 as well,
        // and the memo carries the failure code.
        assertEquals("cp1/acc1/s1/acc1/ext/failed/Android_eCode_4001", order.getString("cpOrderId") + "/" + order.getString("cpAccountId")
                + "/" + order.getString("cpServerId") + "/" + order.getString("cpRoleId") + "/" + order.getString("cpExtInfo")
                + "/" + order.getString("status") + "/" + order.getString("memo"));
        // A second order is created, so the failed first charge no longer counts as in progress.
        charge(GEM, "cp2");
        assertEquals(2, app.server.count(CREATE));
        assertEquals(2, count("onApjSDKPaymentFail"));
    }

    /** Empty ids stop before any order, silently; a charge while one runs is dropped. */
    @Test
    public void chargeStopsEarlyOnEmptyIdsAndWhilePaying() throws Exception {
        // Empty product id, empty game order id, and a charge without gAccountId each stop before
        // an order is created and send the game nothing.
        charge("", "cp1");
        charge(GEM, "");
        SDKUtils.charge(args("productID", GEM, "gServerId", "s1", "cpOrderId", "cp1"));
        TestApp.settle();
        assertEquals(0, app.server.count(CREATE));
        assertNull(app.result("onApjSDKPayment"));
        // Not settled, so this charge is still running when the next one arrives; that one is
        // dropped, leaving one order and one failure.
        SDKUtils.charge(args("productID", GEM, "gAccountId", "a", "gServerId", "s1", "cpOrderId", "cp1"));
        charge(GEM, "cp2");
        assertEquals(1, app.server.count(CREATE));
        assertEquals(1, count("onApjSDKPaymentFail"));
    }

    /** Paid: verified, uploaded, finished (so the product can be bought again) and tracked. */
    @Test
    public void paidChargeIsUploadedFinishedAndTracked() throws Exception {
        ShadowLog.clear();
        // With the resource key the purchase's signature verifies, so the flow goes on to upload.
        BillingClient.setTestSigningKey(key());
        charge(GEM, "cp1");
        JSONObject ok = event("onApjSDKPaymentSuccess");
        assertEquals(GEM, ok.getString("productId"));
        assertEquals(order(0).getString("apjOrderUUID"), ok.getString("apjOrderId"));
        assertEquals("paid", order(0).getString("status"));
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs, logs.contains("logEvent: apj_android_buy_gem60") && logs.contains("logEvent: apj_android_buy_total"));
        // The revenue sent to AppsFlyer is 990000 micros as 0.99.
        assertTrue(logs, logs.contains("af_revenue=0.99"));
        // Buying the same product again succeeds, which needs the first purchase to have been
        // finished.
        charge(GEM, "cp2");
        assertEquals(2, count("onApjSDKPaymentSuccess"));
        assertEquals("paid", order(1).getString("status"));
    }

    /** A purchase signed with another key is refused (13026), reported, and still finished. */
    @Test
    public void badlySignedPurchaseIsRefused() throws Exception {
        // A freshly generated 2048-bit key is unrelated to the resource key, so the signature
        // check fails.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        BillingClient.setTestSigningKey(gen.generateKeyPair().getPrivate());
        charge(GEM, "cp1");
        assertEquals(13026, event("onApjSDKPaymentFail").getInt("code"));
        // A purchase refused at verification is never uploaded.
        assertEquals(0, app.server.count(UPLOAD));
        assertEquals("Android_eCode_13026", order(0).getString("memo"));
        BillingClient.setTestSigningKey(key());
        // Switching back to the right key, the same product can be bought, so the refused purchase
        // was still finished.
        charge(GEM, "cp2");
        assertNotNull(app.results.toString(), event("onApjSDKPaymentSuccess"));
    }

    /** Job 3: a paid purchase whose upload failed is uploaded on the next onResume, once. */
    @Test
    public void unfinishedPurchaseIsUploadedAgainOnResume() throws Exception {
        BillingClient.setTestSigningKey(key());
        // Not followed by settle: the test must stop the server midway through this flow.
        SDKUtils.charge(args("productID", GEM, "gAccountId", "acc1", "gServerId", "s1", "cpOrderId", "cp1"));
        shadowOf(Looper.getMainLooper()).idle();
        while (app.server.count(CREATE) == 0) Thread.sleep(20);
        // Waits until the order exists, then a little longer, before stopping the server so the
        // upload that follows fails with -1000.
        Thread.sleep(300);
        app.server.stop();
        TestApp.settle();
        assertEquals(-1000, event("onApjSDKPaymentFail").getInt("code"));
        app.server.start();
        // With the server back, pausing and resuming the activity makes the SDK upload the pending
        // purchase for the same order.
        app.controller.pause().resume();
        TestApp.settle();
        assertEquals(order(0).getString("apjOrderUUID"), event("onApjSDKPaymentSuccess").getString("apjOrderId"));
        // A second resume finds nothing left: only one upload reached the server and the game got
        // one success.
        app.controller.pause().resume();
        TestApp.settle();
        assertEquals(1, app.server.count(UPLOAD));
        assertEquals(1, count("onApjSDKPaymentSuccess"));
    }

    private void japan() throws Exception {
        Field f = APJInitParam.class.getDeclaredField("openJapanAgeLimit");
        f.setAccessible(true);
        // The field holds a string, so "true" is written, not a boolean.
        f.set(APJHttp.getSdkParam(), "true");
    }

    private View ageScreen(String date) {
        View v = app.screenView(APJAgeFragment.class);
        ((EditText) v.findViewById(R.id.age_et)).setText(date);
        // Types the date into the age screen's field and presses its confirm button.
        app.click(v, R.id.confirm_bt);
        return v;
    }

    private static String yearsAgo(int years) {
        // Gives a year-month string for January of the year the given number of years back: the
        // current year minus 10, followed by "01", for 10.
        return (Calendar.getInstance().get(Calendar.YEAR) - years) + "01";
    }

    /** Job 4: no birthday opens the age screen; a confirmed date is saved, the limit checked, then the purchase runs. */
    @Test
    public void japanAgeScreenSavesTheBirthdayThenBuys() throws Exception {
        japan();
        charge(GEM, "cp1");
        // Three digits are not a valid year-month, so only an error toast appears.
        ageScreen("202");
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals("正しい半角数字生年月をご入力ください", ((TextView) toast.findViewById(R.id.toast_tv)).getText().toString());
        Thread.sleep(2600);
        TestApp.settle();
        ageScreen(yearsAgo(10));
        Dialog confirm = ShadowDialog.getLatestDialog();
        String text = ((TextView) confirm.findViewById(R.id.content_tv)).getText().toString();
        // A date ten years back falls in the under-16 band, whose description the confirm dialog
        // shows.
        assertTrue(text, text.contains(APJAgeType_JP.Below16.getDescription()));
        assertEquals(0, app.server.count(CREATE));
        // Confirming saves the birthday, then checks the limit, then creates the order, one
        // request each; the unsigned purchase ends as cancelled.
        app.click(confirm.getWindow().getDecorView(), R.id.confirm_bt);
        assertEquals(1, app.server.count("/api/user/v1/set_birthday"));
        assertEquals(1, app.server.count(LIMIT));
        assertEquals(1, app.server.count(CREATE));
        assertEquals(4001, event("onApjSDKPaymentFail").getInt("code"));
    }

    /** Cancel gives 6000; a stored birthday skips the screen and over the month's limit gives 5201; an adult skips both checks. */
    @Test
    public void japanAgeLimitCancelLimitAndAdult() throws Exception {
        japan();
        charge(GEM, "cp1");
        app.click(app.screenView(APJAgeFragment.class), R.id.cancel_bt);
        assertEquals(6000, event("onApjSDKPaymentFail").getInt("code"));
        assertNull(app.screen(APJAgeFragment.class));
        // The server prices GEM at 5000 from here on.
        app.server.setPrice(GEM, 5000);
        BillingClient.setTestSigningKey(key());
        charge(GEM, "cp2");
        // Pauses before looking for the age screen that this charge opens.
        Thread.sleep(500);
        ageScreen(yearsAgo(10));
        app.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_bt);
        assertNotNull(app.results.toString(), event("onApjSDKPaymentSuccess"));
        // The birthday is now stored, so no age screen opens; the limit check refuses this
        // purchase with 5201.
        charge(GEM, "cp3");
        assertNull(app.screen(APJAgeFragment.class));
        assertEquals(5201, event("onApjSDKPaymentFail").getInt("code"));
        // One birthday check each for cp2 and cp3; cp1 was cancelled on the screen.
        assertEquals(2, app.server.count(BIRTHDAY));
        // Clearing the birthday-set flag and marking the user adult makes cp4 skip both the
        // birthday and the limit checks, so both counts stay at 2.
        APJLocalUtil.saveGlobalString(APJLocalUtil.Is_Birthday_Set_Key, "");
        APJLocalUtil.saveGlobalString(APJLocalUtil.Is_Adult_Key, "1");
        charge(GEM, "cp4");
        assertEquals(2, count("onApjSDKPaymentSuccess"));
        assertEquals(2, app.server.count(BIRTHDAY));
        assertEquals(2, app.server.count(LIMIT));
    }
}

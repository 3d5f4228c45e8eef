/*
 * Exercises APJUnityServiceImpl, which reports SDK results to a single string callback: each event
 * reaches the events list as JSON whose int "type" matches APJUnityCallbackType.getValue() and
 * whose "json" field carries the payload text. Tests run init with the consent dialog confirmed,
 * guest login, product query and purchase, and Firebase event tracking, reading payloads back
 * through payload(). The stopping of the server and the SDK in tearDown ends every test.
 */
package com.zaldelor.aplussdk.base.common.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.utils.core.TestApp;
import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.ui.APJLoading;
import com.zaldelor.aplussdk.base.ui.APJLoginFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class APJUnityServiceImplTest {
    private TestApp app;
    /**
     * JUnit creates a new instance for each test method, so the bridge and the events list start
     * fresh every test.
     */
    private final APJUnityServiceImpl unity = new APJUnityServiceImpl();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Same consent handling as TestApp.initSDK, but through the bridge so its callback receives
     * the events.
     */
    private void init() {
        unity.initWithSDKLanguage(app.activity, "en", events::add);
        TestApp.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            app.click(root, R.id.check_license_img);
            app.click(root, R.id.check_policy_img);
            app.click(root, R.id.confirm_bt);
        }
    }

    private void login() {
        init();
        unity.startLogin(app.activity);
        app.click(app.screenView(APJLoginFragment.class), R.id.guest_img);
    }

    /** Payload text of the newest event of the type, or null. */
    private String payload(APJUnityCallbackType type) throws Exception {
        for (int i = events.size() - 1; i >= 0; i--) {
            JSONObject event = new JSONObject(events.get(i));
            if (event.getInt("type") == type.getValue()) return event.getString("json");
        }
        return null;
    }

    @Test
    public void initReportsInitSuccessToTheUnityCallbackOnlyWithAThinkingDataPair() throws Exception {
        // A pair with an empty account id starts nothing, so not one event arrives.
        unity.initWithThinkingData(app.activity, "en", "distinct", "", events::add);
        TestApp.settle();
        assertTrue(events.toString(), events.isEmpty());
        init();
        assertEquals("", payload(APJUnityCallbackType.InitSuccess));
        assertTrue(events.toString(), events.contains("{\"type\":0,\"json\":\"\"}"));
        assertEquals("1.3.5", unity.getSDKVersion());
    }

    @Test
    public void loginAndProductListArriveAsJsonPayloads() throws Exception {
        login();
        JSONObject user = new JSONObject(payload(APJUnityCallbackType.LoginSuccess));
        assertFalse(user.getString("userId").isEmpty());
        assertFalse(user.getString("accountToken").isEmpty());
        assertTrue(user.has("accountType"));
        // The stub's product comes back with 990000 micros in USD, which is 990000 / 1,000,000 =
        // 0.99.
        unity.queryProductInfo(new String[]{"com.utils.core.gem60"});
        TestApp.settle();
        JSONObject product = new JSONObject(payload(APJUnityCallbackType.QuerySuccess))
                .getJSONArray("productList").getJSONObject(0);
        assertEquals("com.utils.core.gem60", product.getString("productId"));
        assertEquals(990000, product.getLong("priceAmountMicros"));
        assertEquals("USD", product.getString("priceCurrencyCode"));
    }

    @Test
    public void failuresCarryCodeAndMsgAndOnlyWithLoadingOneShowsLoading() throws Exception {
        login();
        // With the last argument 2 no APJLoading is showing right after the call, yet the payment
        // still ends in PaymentFail.
        unity.buyProduct("com.utils.core.gem60", "acc", "srv", "role", "order-2", "", "", 2);
        assertFalse(ShadowDialog.getLatestDialog() instanceof APJLoading && ShadowDialog.getLatestDialog().isShowing());
        TestApp.settle();
        assertNotNull(payload(APJUnityCallbackType.PaymentFail));
        events.clear();
        // With 1 the loading dialog shows at once and is dismissed when the failure arrives; the
        // failure carries code 4001 and a non-empty msg.
        unity.buyProduct("com.utils.core.gem60", "acc", "srv", "role", "order-1", "", "", 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof APJLoading && loading.isShowing());
        TestApp.settle();
        assertFalse(loading.isShowing());
        JSONObject fail = new JSONObject(payload(APJUnityCallbackType.PaymentFail));
        assertEquals(4001, fail.getInt("code"));
        assertFalse(fail.getString("msg").isEmpty());
        unity.queryProductInfo(new String[]{"no.such.product"});
        TestApp.settle();
        JSONObject queryFail = new JSONObject(payload(APJUnityCallbackType.QueryFail));
        assertTrue(queryFail.toString(), queryFail.has("code") && queryFail.has("msg"));
        // Called straight on the holder with an empty map, LogoutSuccess still arrives with "" as
        // its payload.
        APJUnityCallbackHolder.getInstance().callback(APJUnityCallbackType.LogoutSuccess, new HashMap<>());
        assertEquals("", payload(APJUnityCallbackType.LogoutSuccess));
    }

    @Test
    public void trackEventValuesAreFlattenedToStringsAndBadJsonSendsNone() throws Exception {
        init();
        // FirebaseAnalytics.events collects every logged (name, bundle) pair; clearing it drops
        // what init logged.
        FirebaseAnalytics.events.clear();
        unity.firebaseTrackEvent("lvl", "{\"level\":5,\"vip\":true,\"bag\":{\"a\":1}}");
        unity.firebaseTrackEvent("bad", "not json");
        unity.firebaseTrackEvent("empty", "");
        Map<String, Bundle> sent = new HashMap<>();
        // A later event with the same name replaces an earlier one in the map.
        for (Pair<String, Bundle> event : FirebaseAnalytics.events) sent.put(event.first, event.second);
        Bundle values = sent.get("lvl");
        // Numbers, booleans and nested objects arrive as strings, and apj_did is added to the
        // game's values.
        assertEquals("5", values.get("level"));
        assertEquals("true", values.get("vip"));
        assertEquals("{\"a\":1}", values.get("bag"));
        assertNotNull(values.get("apj_did"));
        for (String name : new String[]{"bad", "empty"}) {
            // Bad or empty JSON still logs the event, but with exactly 3 keys, so none of the
            // game's values are sent.
            assertEquals(sent.get(name).keySet().toString(), 3, sent.get(name).size());
        }
    }
}

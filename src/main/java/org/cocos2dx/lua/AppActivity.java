/*
 * Main activity that puts a full-screen launch image in a frame layout, loads the engine's native
 * library, and forwards lifecycle, activity result, permission, configuration and key callbacks to
 * SDKUtils. It also implements the APJ SDK callback interface, turning each callback into one JSON
 * object through the private report helper. hideLaunchImage and quitGame are its public entry
 * points. launchImage is only set in onCreate, so both need onCreate to have run. apjDeepLinkVal
 * is static, so it outlives the activity instance.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meldelix.basic.core.BasicSDK;
import com.utils.core.R;
import com.utils.core.ResultReporter;
import com.utils.core.SDKUtils;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.network.wrapper.APJSDKCallback;
import com.zaldelor.aplussdk.base.payment.APJProductModel;
import com.zaldelor.aplussdk.base.third.APJShareResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The game's main activity. The engine's view is not here: the activity shows the launch image,
 * forwards its lifecycle to SDKUtils and hands every APJ SDK event to the game's ResultListener as
 * {"event": callback name, ...its data} through ResultReporter.reportResult.
 */
public class AppActivity extends Activity implements APJSDKCallback {
    /** Deep-link value that AppsFlyer delivered; SDKUtils.getApjDeepLinkVal reads it. */
    public static String apjDeepLinkVal = "";

    /**
     * Set in onCreate; hideLaunchImage and onApjSDKInitSuccess both use it.
     */
    private ImageView launchImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine's native library, as the engine loads it before its first native call.
        System.loadLibrary("cocos2dlua");
        // The image fills the frame layout, and the black background shows wherever the drawable
        // does not cover it.
        FrameLayout root = new FrameLayout(this);
        launchImage = new ImageView(this);
        launchImage.setBackgroundColor(Color.BLACK);
        launchImage.setImageResource(R.drawable.ic_stat_th_logo);
        root.addView(launchImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        SDKUtils.onCreate(this, savedInstanceState);
        BasicSDK.getInstance().initNativeHelper(this);
    }

    /**
     * GONE rather than removal: the image stays in the layout but neither draws nor takes space.
     */
    public void hideLaunchImage() {
        launchImage.setVisibility(View.GONE);
    }

    public void quitGame() {
        // Ends only this activity; finish does not stop the process.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtils.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKUtils.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtils.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // SDKUtils hears onDestroy before the framework's own onDestroy, the reverse of the other
        // forwards, which call super first.
        SDKUtils.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKUtils and BasicSDK see every activity result, whatever the request code.
        SDKUtils.onActivityResult(requestCode, resultCode, data);
        BasicSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SDKUtils.onKeyDown takes no key code, so it sees every key; when it returns true, the
        // default handling is skipped.
        return SDKUtils.onKeyDown() || super.onKeyDown(keyCode, event);
    }

    /**
     * Builds {"event": event} and adds keyValues as key, value pairs; e.g. ("onApjSDKInitFail",
     * "code", 7, "msg", "x") gives {"event":"onApjSDKInitFail","code":7,"msg":"x"}. The i + 1 <
     * length check drops a trailing key that has no value.
     */
    private static void report(String event, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // Each even position must be a String or the cast throws; a null value leaves its
                // key out, as JSONObject.put removes the key for null.
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSON error stops adding pairs, but the event is still reported with the pairs
            // added so far.
            e.printStackTrace();
        }
        ResultReporter.reportResult(json.toString());
    }

    @Override
    public void onApjSDKInitSuccess() {
        // The success event is reported before the deep-link fetch is queued.
        report("onApjSDKInitSuccess");
        // Asked after the attribution that init started has had its turn on the main looper.
        launchImage.post(APJSDK::fetchAppsflyerDeepLinkValue);
    }

    @Override
    public void onApjSDKInitFail(int code, String errorMsg) {
        // Init, login, product query and payment failures all use the same "code" and "msg" keys.
        report("onApjSDKInitFail", "code", code, "msg", errorMsg);
    }

    @Override
    public void onApjSDKLoginSuccess(APJUserModel userModel) {
        // accountType is sent as the number from getValue, not as the enum.
        report("onApjSDKLoginSuccess", "userId", userModel.getUserId(), "email", userModel.getUserEmail(),
                "accountType", userModel.getAccountType().getValue(), "token", userModel.getAccessToken());
    }

    @Override
    public void onApjBindAPJAccountSuccess(String email) {
        report("onApjBindAPJAccountSuccess", "email", email);
    }

    @Override
    public void onApjSDKLoginFail(int code, String message) {
        report("onApjSDKLoginFail", "code", code, "msg", message);
    }

    @Override
    public void onApjSDKLogoutSuccess() {
        report("onApjSDKLogoutSuccess");
    }

    @Override
    public void onApjSDKQueryProductSuccess(@NonNull List<APJProductModel> models) {
        JSONArray list = new JSONArray();
        for (APJProductModel model : models) {
            try {
                list.put(new JSONObject().put("productId", model.getProductId()).put("name", model.getName())
                        .put("description", model.getDescriptionString())
                        .put("priceAmountMicros", model.getPriceAmountMicros())
                        .put("currency", model.getPriceCurrencyCode()).put("formattedPrice", model.getFormattedPrice()));
            } catch (JSONException e) {
                // A product whose object fails to build is left out, and the rest are still
                // reported.
                e.printStackTrace();
            }
        }
        report("onApjSDKQueryProductSuccess", "products", list);
    }

    @Override
    public void onApjSDKQueryProductFail(int code, String message) {
        report("onApjSDKQueryProductFail", "code", code, "msg", message);
    }

    @Override
    public void onApjSDKPaymentSuccess(String productId, String apjOrderId, String cpAccountId) {
        report("onApjSDKPaymentSuccess", "productId", productId, "apjOrderId", apjOrderId, "cpAccountId", cpAccountId);
    }

    @Override
    public void onApjSDKPaymentFail(int code, String message) {
        report("onApjSDKPaymentFail", "code", code, "msg", message);
    }

    @Override
    public void onApjSDKAccountDeleteSuccess() {
        report("onApjSDKAccountDeleteSuccess");
    }

    @Override
    public void onApjSDKFetchAppsflyerDeepLinkValueSuccess(String deepLinkValue) {
        // Stored before reporting, so SDKUtils.getApjDeepLinkVal already returns the new value
        // when the event goes out.
        apjDeepLinkVal = deepLinkValue;
        report("onApjSDKFetchAppsflyerDeepLinkValueSuccess", "deepLinkValue", deepLinkValue);
    }

    @Override
    public void onApjSDKShareResult(APJShareResult shareResult) {
        // The enum's number is sent, e.g. ShareCancel becomes 1.
        report("onApjSDKShareResult", "shareResult", shareResult.getValue());
    }

    @Override
    public void onApjSDKReceiveNotifyToken(String notifyToken) {
        report("onApjSDKReceiveNotifyToken", "token", notifyToken);
    }
}

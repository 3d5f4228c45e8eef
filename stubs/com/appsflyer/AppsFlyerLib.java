// Stand-in for AppsFlyer's AppsFlyerLib, the client of an ad-attribution service that cannot be reached here.
// Attribution is taken from the launch intent's URI: conversion data and the deep-link result are built
// from its query parameters and delivered on the main looper; events are logged and answered as sent.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private String customerUserId;
    private Map<String, Object> additionalData;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The flag is only logged; this stub logs whatever is passed.
     */
    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog: " + debug);
    }

    /**
     * Only logged; every start() here builds a fresh result however soon it follows the last.
     */
    public void setMinTimeBetweenSessions(int seconds) {
        Log.d(TAG, "setMinTimeBetweenSessions: " + seconds);
    }

    /**
     * Neither devKey nor context is checked or kept; only the listener is stored.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.d(TAG, "init: devKey=" + devKey);
        this.conversionListener = listener;
        return this;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        Log.d(TAG, "subscribeForDeepLink");
        this.deepLinkListener = listener;
    }

    public void setAdditionalData(Map<String, Object> data) {
        Log.d(TAG, "setAdditionalData: " + data);
        this.additionalData = data;
    }

    public void setCustomerUserId(String id) {
        Log.d(TAG, "setCustomerUserId: " + id);
        this.customerUserId = id;
    }

    /**
     * Only logged; nothing is sent for uninstall measurement as AppsFlyer would.
     */
    public void updateServerUninstallToken(Context context, String token) {
        Log.d(TAG, "updateServerUninstallToken: " + token);
    }

    /** Starts the session: the launch URI of the activity gives the attribution of this launch. */
    public void start(Context context) {
        Uri uri = context instanceof Activity && ((Activity) context).getIntent() != null
                ? ((Activity) context).getIntent().getData() : null;
        Map<String, String> params = new HashMap<>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        DeepLink deepLink = new DeepLink(params);

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();

        Map<String, Object> conversionData = new HashMap<>();
        String mediaSource = deepLink.getMediaSource();
        conversionData.put("af_status", mediaSource == null ? "Organic" : "Non-organic");
        conversionData.put("is_first_launch", firstLaunch);
        if (mediaSource != null) {
            conversionData.put("media_source", mediaSource);
        }
        if (deepLink.getDeepLinkValue() != null) {
            conversionData.put("deep_link_value", deepLink.getDeepLinkValue());
        }
        DeepLinkResult result = deepLink.getDeepLinkValue() != null
                ? new DeepLinkResult(DeepLinkResult.Status.FOUND, deepLink)
                : new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null);
        Log.d(TAG, "start: uri=" + uri + ", conversionData=" + conversionData + ", " + result);

        final AppsFlyerConversionListener conversion = conversionListener;
        final DeepLinkListener deepLinking = deepLinkListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (conversion != null) {
                conversion.onConversionDataSuccess(conversionData);
            }
            if (deepLinking != null) {
                deepLinking.onDeepLinking(result);
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Log.d(TAG, "logEvent: " + eventName + ", values=" + eventValues
                + ", customerUserId=" + customerUserId + ", additionalData=" + additionalData);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }
}

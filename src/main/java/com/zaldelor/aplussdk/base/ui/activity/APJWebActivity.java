/*
 * Displays the page named by the "url" intent extra in a WebView with JavaScript, DOM storage and
 * file access turned on, and checks each finished page for login results. Each page start launches
 * a progress ticker on a single-thread scheduler that nudges the bar toward 80, and a normal page
 * finish fills it to 100 and stops the ticker. A finished URL containing the failure marker closes
 * the screen and reports error_login_fail_3101. The success marker closes it, shows APJLoading
 * and, after 1500 ms, turns the URL's query parameters into a saved APJUserModel.
 */
package com.zaldelor.aplussdk.base.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zaldelor.aplussdk.R;
import com.zaldelor.aplussdk.base.APJSDK;
import com.zaldelor.aplussdk.base.common.APJCloseType;
import com.zaldelor.aplussdk.base.common.APJDeviceUtil;
import com.zaldelor.aplussdk.base.common.APJStringUtil;
import com.zaldelor.aplussdk.base.common.APJUserModel;
import com.zaldelor.aplussdk.base.language.APJLanguageKey;
import com.zaldelor.aplussdk.base.language.APJLanguageUtil;
import com.zaldelor.aplussdk.base.network.wrapper.APJHttp;
import com.zaldelor.aplussdk.base.ui.APJLoading;
import com.zaldelor.aplussdk.base.ui.APJToastDialog;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class APJWebActivity extends APJBaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts at 20 and each tick adds 0 to 9, capped at 80. The bar therefore needs at least 7
     * ticks (700 ms) to reach 80 and stays there until stopLoading sets 100.
     */
    private int progress = 20;
    /**
     * Non-null only while a ticker runs. startLoading checks it so a repeated onPageStarted
     * doesn't create a second scheduler, and clearing it lets the next page start a new one.
     */
    private ScheduledExecutorService executorService;

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView()
    {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.supportMultipleWindows();
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false leaves file inputs to WebView's default handling, and
                // filePathCallback is never invoked here.
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (!APJStringUtil.isEmpty(title)) {
                    // Page titles replace the header text set up by APJBaseActivity, while empty
                    // titles leave it unchanged.
                    APJWebActivity.this.setTitle(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                APJWebActivity.this.startLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                APJDeviceUtil.print("onPageFinished() web url: " + url);

                webView.setVisibility(View.VISIBLE);

                super.onPageFinished(view, url);

                // Markers are matched anywhere in the URL, query string included, and the success
                // check runs only when the failure marker is absent.
                if (url.contains("apple_web_login_failed")) {
                    // Closing first means the static handlers below run after this screen is gone.
                    // finish also stops the ticker, since these branches skip stopLoading.
                    APJWebActivity.this.finish();
                    APJDeviceUtil.delay(300, () ->
                    {
                        processLoginFail();
                    });
                } else if (url.contains("apple_web_login_success")) {
                    APJWebActivity.this.finish();
                    APJLoading.showLoading();
                    // The static finishLoginSuccess needs only the captured url, so it still runs
                    // after this activity has finished.
                    APJDeviceUtil.delay(1500, () ->
                    {
                        finishLoginSuccess(url);
                    });
                } else {
                    APJWebActivity.this.stopLoading();
                }
            }
        });
    }

    private static void finishLoginSuccess(String url) {
        APJLoading.dismissLoading();
        APJWebActivity.processLoginSuccess(url);
    }

    /**
     * Returns the decoded value of the first matching query parameter, or null when it is absent.
     */
    private static String extractUriParamsByName(String uriStr, String paramName) {
        Uri uri = Uri.parse(uriStr);
        return uri.getQueryParameter(paramName);
    }

    private static void processLoginSuccess(String urlToken) {
        try {
            // For a URL ending in ?accessToken=t&userId=42&userEmail=e&accountType=3 this yields
            // t, 42, e and 3, the last stored as the Integer 3.
            String token = extractUriParamsByName(urlToken, "accessToken");
            String userId = extractUriParamsByName(urlToken, "userId");
            String mail = extractUriParamsByName(urlToken, "userEmail");
            String type = extractUriParamsByName(urlToken, "accountType");

            JSONObject json = new JSONObject();
            json.put("accessToken", token);
            json.put("userId", userId);
            json.put("userEmail", mail);
            // A missing or non-numeric accountType makes Integer.valueOf throw, and the catch
            // turns that into processLoginFail.
            json.put("accountType", Integer.valueOf(type));
            json.put("userStatus", 1);
            json.put("isNeedVerifyCode", 0);
            json.put("isNeedRelogin", 0);

            APJUserModel userModel = new APJUserModel(json);
            userModel.saveToLocalAndCallback(APJCloseType.CloseAll, true);

            APJSDK.trackEventAll("apj_android_login_apple", null);
        } catch (Exception e) {
            // Any failure while parsing, saving or tracking ends here, so the user gets the same
            // toast and callback as the failure marker produces.
            e.printStackTrace();

            processLoginFail();
        }
    }

    private static void processLoginFail() {
        int errorCode = APJLanguageKey.error_login_fail_3101;
        String msg = APJLanguageUtil.getCodeString(errorCode);
        // The toast and the SDK callback receive the same code and localized text.
        APJToastDialog.showToast(msg);
        APJHttp.getSdkCallback().onApjSDKLoginFail(errorCode, msg);
    }

    private void startLoading() {
        if (progressBar != null && executorService == null) {
            executorService = Executors.newSingleThreadScheduledExecutor();
            executorService.scheduleAtFixedRate(new ProgressTicker(), 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    private void stopLoading() {
        // Called from the WebViewClient callback, so UI changes and scheduler shutdown are both
        // moved onto the UI thread.
        this.runOnUiThread(() ->
        {
            if (progressBar != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The animated setProgress overload exists only from API 24. The bar is hidden
                    // 150 ms later so the fill can be seen, while older versions jump to 100 and
                    // hide at once.
                    progressBar.setProgress(100, true);

                    APJDeviceUtil.delay(150, () ->
                    {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                }
            }

            if (executorService != null) {
                // shutdownNow cancels the periodic ticker, and nulling the field lets startLoading
                // create a new one for the next page.
                executorService.shutdownNow();
                executorService = null;
            }
        });
    }

    @Override
    public void finish() {
        // The login-marker branches reach finish without calling stopLoading, so the ticker is
        // stopped here.
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroyed without finish(), e.g. on a configuration change, the ticker would run on.
        if (executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }

        super.onDestroy();
    }

    public static void startWithUrl(String url) {
        Activity activity = APJDeviceUtil.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, APJWebActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.apj_activity_web);

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        configWebView();

        Intent intent = getIntent();
        // The "url" key matches the extra put by both startWithUrl methods.
        String url = intent.getExtras().getString("url");

        APJDeviceUtil.print(url);
        webView.loadUrl(url);
    }

    /**
     * Runs on the scheduler's thread every 100 ms, first immediately when startLoading schedules
     * it, and only ever raises progress.
     */
    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            Random rand = new Random();
            int randomInt = rand.nextInt(10);

            progress += randomInt;
            progress = Math.min(progress, 80);

            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }
}

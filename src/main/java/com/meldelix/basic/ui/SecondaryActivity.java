/*
 * Opened by BasicSDK.loadUrl for type 3, with the page address in the "url" extra; the window
 * drops its title bar and goes full screen before the WebView is attached.
 */
package com.meldelix.basic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The full web page: a full-screen WebView showing the "url" extra. Links open inside it, and
 * back steps through its history before closing the page.
 */
public class SecondaryActivity extends Activity {
   	private String text = "";
   	private float lastX = 0;
   	private float lastY = 0;
   	@SuppressLint("HandlerLeak")
   	private Handler handler = new ActivityHandler(this);
   	private WebView webView;

   	@SuppressLint("SetJavaScriptEnabled")
   	@Override
   	protected void onCreate(Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
   		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

   		webView = new WebView(this);
   		// JavaScript and DOM storage are switched on for pages that need scripts or local storage.
   		webView.getSettings().setJavaScriptEnabled(true);
   		webView.getSettings().setDomStorageEnabled(true);
   		// Loading into the same view and returning true keeps each followed link in this WebView
   		// instead of handing it to another app.
   		webView.setWebViewClient(new WebViewClient() {
   			@Override
   			public boolean shouldOverrideUrlLoading(WebView view, String url) {
   				view.loadUrl(url);
   				return true;
   			}
   		});
   		// The WebView is the whole content, filling the window in both directions.
   		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
   		webView.loadUrl(getIntent().getStringExtra("url"));
   	}

   	@Override
   	public void onBackPressed() {
   		// Once no page history is left, the default back behaviour closes the activity.
   		if (webView != null && webView.canGoBack()) {
   			webView.goBack();
   			return;
   		}
   		super.onBackPressed();
   	}
}

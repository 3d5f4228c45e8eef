/*
 * Shows the page at the intent's url extra in a landscape WebView, with a close button row above
 * it. With a nonzero type extra the content is a centered box 80 pixels narrower and 200 pixels
 * shorter than the display; otherwise it fills the screen. A progress dialog opens once loading
 * starts and closes when the page reports 100 percent. Links load inside the same view, and Back
 * steps through its history before closing the activity.
 */
package com.utils.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldelix.basic.core.BasicSDKLog;

@SuppressLint("SetJavaScriptEnabled")
public class MeldelixWebViewActivitySimple extends Activity
{
	private ProgressDialog progressDialog;
    private RelativeLayout rootLayout;
    private WebView webView;
		
	/**
	 * Does nothing when there is no dialog or it is already hidden.
	 */
	public void dismissProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Needs progressDialog to exist, which onCreate ensures before calling this; a dialog that is
	 * already showing is left as it is.
	 */
	public void showProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		
		progressDialog.show();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras: type defaults to 0, and url goes straight to
        // loadUrl.
        final Bundle extras = getIntent().getExtras();
        int type = extras.getInt("type", 0);
        String url = extras.getString("url");
        
        BasicSDKLog.d("type:" + type);
        BasicSDKLog.d("url:" + url);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The display size in pixels sets the boxed layout. Example: 1920 by 1080 gives a box of
        // 1840 by 880.
        int w = getWindowManager().getDefaultDisplay().getWidth();
        int h = getWindowManager().getDefaultDisplay().getHeight();
        
        webView = new WebView(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading. please wait…");
        
        // Container holding the close button row and the web view
        LinearLayout dialogLayout = new LinearLayout(this);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout contentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams;
        if (type != 0) {
	        layoutParams = new RelativeLayout.LayoutParams(w - 80, h - 200);
	        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
        	layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        rootLayout.addView(dialogLayout, layoutParams);
        
        // Close button
        ImageButton close = new ImageButton(this);
        // The button row is added first, so it sits above the web view in the vertical layout.
        dialogLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialogLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the close button at the right end of its row.
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        contentLayout.addView(close, closeLayoutParams);
        close.setBackgroundResource(R.drawable.ic_close_widget_close_modal_normal);
        close.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
            public void onClick(View v) 
        	{
        		MeldelixWebViewActivitySimple.this.finish();
            }
        });
        
        webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only a value of exactly 100 closes the dialog; intermediate values are ignored.
                if (progress == 100) {
                    MeldelixWebViewActivitySimple.this.dismissProgress();
                }
            }
        });
        
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)  
            {  
            	// Loading the URL here and returning true keeps every followed link inside this
            	// WebView.
            	view.loadUrl(url);
                return true;  
            }  
            
        });
        
        webView.loadUrl(url);
		// Shown after loading has started; the chrome client above dismisses it at 100 percent.
		this.showProgress();
    }
    
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{  
	        // When no history is left the activity finishes, and the event still goes on to the
	        // default handler.
	        if (webView.canGoBack()) 
	        {  
	        	webView.goBack();  //goBack()表示返回WebView的上一页面  
	            return true;  
	        }  
	        finish();
    	} 
    	
        return super.onKeyDown(keyCode, event);
    }
}

package com.meldelix.basic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

public class SecondaryActivity extends Activity {
   	private String text = "";
   	private float lastX = 0;
   	private float lastY = 0;
   	/**
   	 * ActivityHandler keeps a strong reference to this activity; the lint warning is suppressed.
   	 */
   	@SuppressLint("HandlerLeak")
   	private Handler handler = new ActivityHandler(this);

}

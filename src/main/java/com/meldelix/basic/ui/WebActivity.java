/*
 * An empty Activity subclass with no behaviour beyond Activity's own.
 */
package com.meldelix.basic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity {

}

/*
 * A Handler subclass that keeps the SecondaryActivity given to its constructor.
 */
package com.meldelix.basic.ui;

import android.os.Handler;

class ActivityHandler extends Handler {
	final SecondaryActivity activity;

	ActivityHandler(SecondaryActivity secondaryActivity) {
		activity = secondaryActivity;
	}
}

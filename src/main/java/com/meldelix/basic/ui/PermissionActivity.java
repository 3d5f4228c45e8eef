package com.meldelix.basic.ui;

import android.app.Activity;

import java.util.ArrayList;

public class PermissionActivity extends Activity {
	/**
	 * Fixed permission set; permissionList starts as null, not as an empty list.
	 */
	private String[] requiredPermissions = new String[] {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE" };
	private ArrayList<String> permissionList = null;

}

package com.meldelix.basic.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for the "permissions" extra when "needGrant" is set, otherwise for its own fixed set, and
 * returns RESULT_OK to the caller once answered, whatever the answer.
 */
public class PermissionActivity extends Activity {
	/**
	 * Fixed permission set; permissionList starts as null, not as an empty list.
	 */
	private String[] requiredPermissions = new String[] {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE" };
	private ArrayList<String> permissionList = null;
	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<String> asked;
		if (getIntent().getBooleanExtra("needGrant", false)) {
			asked = getIntent().getStringArrayListExtra("permissions");
		} else {
			asked = new ArrayList<String>();
			for (String permission : requiredPermissions) {
				asked.add(permission);
			}
		}

		// Only those not yet granted are asked for; with none left the answer is immediate.
		permissionList = new ArrayList<String>();
		if (asked != null) {
			for (String permission : asked) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(permission);
				}
			}
		}
		if (permissionList.isEmpty()) {
			finishWithResult();
			return;
		}
		ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE) {
			finishWithResult();
		}
	}

	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}
}

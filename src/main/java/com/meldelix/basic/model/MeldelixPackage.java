package com.meldelix.basic.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meldelix.basic.core.BasicSDKLog;

/**
 * The app's package name, version name (as "version text") and version code, read once when
 * created; a failed lookup leaves the version text empty and the code 0.
 */
public class MeldelixPackage {
	private String packageName;
	private String versionText = "";
	private int versionCode = 0;

	public MeldelixPackage(Context context) {
		packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			if (info.versionName != null) {
				versionText = info.versionName;
			}
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			BasicSDKLog.e("package info not found");
		}
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionText() {
		return versionText;
	}

	public int getVersionCode() {
		return versionCode;
	}
}

/*
 * Web login screen that keeps all of APJWebActivity's page and login-result handling. startWithUrl
 * opens it from the activity returned by APJDeviceUtil.getActivity, or does nothing when that is
 * null.
 */
package com.zaldelor.aplussdk.base.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.zaldelor.aplussdk.base.common.APJDeviceUtil;

public class APJAppleLoginWebActivity extends APJWebActivity {
    public static void startWithUrl(String url) {
        Activity activity = APJDeviceUtil.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, APJAppleLoginWebActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }
}

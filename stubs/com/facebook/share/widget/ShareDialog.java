// Stand-in for the Facebook SDK's ShareDialog. show(content, mode) starts the share activity for a
// result with REQUEST_CODE and an Intent carrying the content; the callback manager given to
// registerCallback(...) turns that result into the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final int REQUEST_CODE = 0xFACE;

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("mode", mode.name());
        content.putInto(intent);
        Log.d("ShareDialog", "show " + content.getClass().getSimpleName() + " (" + mode + "): " + intent.getExtras());
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, REQUEST_CODE));
    }
}

// Stand-in for the Facebook SDK's ShareDialog (shortened name b_2, mode enum d_2). s(content, mode) starts
// the share activity for a result with REQUEST_CODE and an Intent carrying the content; the callback
// manager given to j(...) turns that result into the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.j_2;
import com.facebook.l_2;
import com.facebook.share.model.ShareContent;

import s1.a_2;

public class b_2 {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final int REQUEST_CODE = 0xFACE;

    /** Mode */
    public enum d_2 {
        AUTOMATIC
    }

    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    /** registerCallback */
    public void j(j_2 callbackManager, l_2<a_2> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }

    /** show */
    public void s(ShareContent content, d_2 mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("mode", mode.name());
        content.putInto(intent);
        Log.d("ShareDialog", "show " + content.getClass().getSimpleName() + " (" + mode + "): " + intent.getExtras());
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, REQUEST_CODE));
    }
}

// Stand-in for the Facebook SDK's CallbackManager (shortened name j_2) and its factory j_2.b_2.
// a(requestCode, resultCode, data) turns a share activity's result into the callback registered for
// that request code: an "error" extra -> error, RESULT_OK -> success, otherwise cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import s1.a_2;

public interface j_2 {
    /** onActivityResult; true when the request code belongs to a registered callback */
    boolean a(int requestCode, int resultCode, Intent data);

    void register(int requestCode, l_2<a_2> callback);

    /** Factory */
    class b_2 {
        /** create */
        public static j_2 a() {
            return new j_2() {
                private final Map<Integer, l_2<a_2>> callbacks = new HashMap<>();

                @Override
                public synchronized void register(int requestCode, l_2<a_2> callback) {
                    callbacks.put(requestCode, callback);
                }

                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    l_2<a_2> callback;
                    synchronized (this) {
                        callback = callbacks.get(requestCode);
                    }
                    if (callback == null) return false;
                    String error = data == null ? null : data.getStringExtra("error");
                    Log.d("CallbackManager", "result " + requestCode + ": " + resultCode + ", error = " + error);
                    if (error != null) {
                        callback.a(new FacebookException(error));
                    } else if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess(new a_2(data == null ? null : data.getStringExtra("postId")));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                }
            };
        }
    }
}

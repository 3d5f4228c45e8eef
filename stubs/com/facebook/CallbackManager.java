// Stand-in for the Facebook SDK's CallbackManager and its Factory.
// onActivityResult(requestCode, resultCode, data) turns a share activity's result into the callback registered for
// that request code: an "error" extra -> error, RESULT_OK -> success, otherwise cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.facebook.share.Sharer;

public interface CallbackManager {
    /** true when the request code belongs to a registered callback */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void register(int requestCode, FacebookCallback<Sharer.Result> callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();

                @Override
                public synchronized void register(int requestCode, FacebookCallback<Sharer.Result> callback) {
                    callbacks.put(requestCode, callback);
                }

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    FacebookCallback<Sharer.Result> callback;
                    synchronized (this) {
                        callback = callbacks.get(requestCode);
                    }
                    if (callback == null) return false;
                    String error = data == null ? null : data.getStringExtra("error");
                    Log.d("CallbackManager", "result " + requestCode + ": " + resultCode + ", error = " + error);
                    if (error != null) {
                        callback.onError(new FacebookException(error));
                    } else if (resultCode == Activity.RESULT_OK) {
                        callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                }
            };
        }
    }
}

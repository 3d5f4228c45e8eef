// Stand-in for Google sign-in's GoogleSignIn: makes the client and reads the
// sign-in activity's result Intent into a task. No account in the result fails the task with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    /** status code of a sign-in that ended without an account */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            Log.d("GoogleSignIn", "result without account: " + data);
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in ended without an account"));
        } else {
            Log.d("GoogleSignIn", "signed in: " + id + " " + data.getStringExtra("email"));
            return Tasks.forResult(new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("displayName"),
                    data.getStringExtra("familyName"), data.getStringExtra("givenName")));
        }
    }
}

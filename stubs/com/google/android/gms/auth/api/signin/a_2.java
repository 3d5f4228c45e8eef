// Stand-in for Google sign-in's GoogleSignIn (shortened name a_2): makes the client and reads the
// sign-in activity's result Intent into a task. No account in the result fails the task with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;

import o3.h_2;

public class a_2 {
    /** status code of a sign-in that ended without an account */
    public static final int SIGN_IN_CANCELLED = 12501;

    /** getClient */
    public static b_2 a(Activity activity, GoogleSignInOptions options) {
        return new b_2(activity, options);
    }

    /** getSignedInAccountFromIntent */
    public static h_2<GoogleSignInAccount> c(Intent data) {
        h_2<GoogleSignInAccount> task = new h_2<>();
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            Log.d("GoogleSignIn", "result without account: " + data);
            task.setException(new ApiException(SIGN_IN_CANCELLED, "sign-in ended without an account"));
        } else {
            Log.d("GoogleSignIn", "signed in: " + id + " " + data.getStringExtra("email"));
            task.setResult(new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("displayName"),
                    data.getStringExtra("familyName"), data.getStringExtra("givenName")));
        }
        return task;
    }
}

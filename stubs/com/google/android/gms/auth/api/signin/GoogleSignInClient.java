// Stand-in for Google sign-in's GoogleSignInClient: getSignInIntent() is the Intent that starts
// the sign-in activity; that activity answers with the account's id, email and names as extras.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("package", activity.getPackageName());
        intent.putExtra("requestEmail", options.requestEmail);
        Log.d("GoogleSignIn", "sign-in intent for " + activity.getPackageName() + ", requestEmail=" + options.requestEmail);
        return intent;
    }
}

// Stand-in for Google sign-in's GoogleSignInOptions and its builder a_2 (shortened names as callers use them).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** the default sign-in options */
    public static final GoogleSignInOptions x = new GoogleSignInOptions(false);

    final boolean requestEmail;

    private GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    /** Builder */
    public static class a_2 {
        private boolean requestEmail;

        public a_2(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        /** requestEmail */
        public a_2 b() {
            requestEmail = true;
            return this;
        }

        /** build */
        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}

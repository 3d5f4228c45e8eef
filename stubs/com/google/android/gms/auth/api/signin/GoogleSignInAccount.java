// Stand-in for Google sign-in's GoogleSignInAccount (getters under the shortened names callers use).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id, email, displayName, familyName, givenName;

    GoogleSignInAccount(String id, String email, String displayName, String familyName, String givenName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.familyName = familyName;
        this.givenName = givenName;
    }

    /** getId */
    public String E0() {
        return id;
    }

    /** getEmail */
    public String I() {
        return email;
    }

    /** getDisplayName */
    public String G() {
        return displayName;
    }

    /** getFamilyName */
    public String h0() {
        return familyName;
    }

    /** getGivenName */
    public String p0() {
        return givenName;
    }
}

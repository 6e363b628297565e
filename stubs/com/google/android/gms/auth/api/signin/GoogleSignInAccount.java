// Stand-in for Google Sign-In's GoogleSignInAccount: the id token is the account's e-mail (the Firebase Auth
// stand-in reads it from there).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getId() {
        return "google:" + email;
    }

    public String getIdToken() {
        return email;
    }

    public String getEmail() {
        return email;
    }
}

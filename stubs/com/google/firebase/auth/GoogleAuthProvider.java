// Stand-in for Firebase Auth's GoogleAuthProvider: the Google Sign-In stand-in's id token is the user's e-mail.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}

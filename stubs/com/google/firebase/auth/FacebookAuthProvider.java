// Stand-in for Firebase Auth's FacebookAuthProvider: the Facebook login stand-in's access token is the user's e-mail.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}

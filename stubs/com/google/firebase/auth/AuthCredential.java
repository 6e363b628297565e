// Stand-in for Firebase Auth's AuthCredential: the sign-in stand-ins' tokens carry the user's e-mail.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;

    AuthCredential(String email) {
        this.email = email;
    }
}

// Stand-in for Facebook login's AccessToken: the stand-in's token is the user's e-mail.
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

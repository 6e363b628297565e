// Stand-in for Facebook's CallbackManager (plain): hands the login screen's result to the LoginButton's callback.
// The result (request code LoginButton.REQUEST_CODE): a string extra "error" is an error, RESULT_OK with a string
// extra "email" a login of that user (the access token is the e-mail), anything else a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** For the LoginButton stand-in. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra("error");
        String email = data == null ? null : data.getStringExtra("email");
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && email != null) {
            callback.onSuccess(new LoginResult(new AccessToken(email)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}

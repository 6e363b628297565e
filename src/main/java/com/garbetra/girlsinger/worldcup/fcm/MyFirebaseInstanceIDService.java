/*
 * Receives Firebase instance-ID token refreshes, logs the new token and hands it to a private send
 * step. The log tag is a static field read through a static getter, and onTokenRefresh reaches
 * that getter through the companion object.
 */
package com.garbetra.girlsinger.worldcup.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public final class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public final static ServiceCompanion companion = new ServiceCompanion();
    private static String tag = "MyFirebaseIIDService";

    public static final String getTag() {
        return tag;
    }

    @Override
    public void onTokenRefresh() {
        // A null token throws NullPointerException before anything is logged or sent.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken == null) {
            throw new NullPointerException();
        }

        Log.d(companion.getTag(), "Refreshed token: " + refreshedToken);
        sendTokenToServer(refreshedToken);
    }

    private final void sendTokenToServer(String token) {

    }

    public final static class ServiceCompanion {
        private final String getTag() {
            return MyFirebaseInstanceIDService.getTag();
        }

        private ServiceCompanion() {
        }

    }
}

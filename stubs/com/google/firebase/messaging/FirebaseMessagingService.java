// Stand-in for Firebase Messaging's FirebaseMessagingService (plain): a test hands a RemoteMessage to
// onMessageReceived of the service it created.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

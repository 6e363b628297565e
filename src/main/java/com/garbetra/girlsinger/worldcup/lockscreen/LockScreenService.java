/*
 * Background service that keeps a LockScreenReceiver registered for screen-on broadcasts while the
 * quiz preference is on. The receiver is registered in onCreate, and again in onStartCommand for
 * an intent with no action if the field is still null. onDestroy unregisters it. Each entry point
 * reads the preference afresh, and a receiver that is already registered stays until onDestroy.
 */
package com.garbetra.girlsinger.worldcup.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.garbetra.girlsinger.worldcup.util.DebugLog;

public class LockScreenService extends Service {

    private static final String TAG = LockScreenService.class.getSimpleName();
    private LockScreenReceiver receiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.instance.debug(TAG, "LockScreenService onCreate() !!!!");

        if (isQuizEnabled()) {
            receiver = new LockScreenReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            // A priority of -99999999 puts this receiver after any receiver with a higher priority
            // for the same broadcast.
            filter.setPriority(-99999999);
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (!isQuizEnabled()) {
            // START_REDELIVER_INTENT is returned even when the quiz is off, so the system restarts
            // the service with the last intent if it is killed.
            return START_REDELIVER_INTENT;
        }

        if (intent != null && intent.getAction() == null) {
            // This null check keeps the registration made in onCreate from being repeated.
            if(receiver == null){
                receiver = new LockScreenReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.setPriority(-99999999);
                registerReceiver(receiver, filter);
            }
        }
        //If our service get to be killed again, it will be started again.
        return START_REDELIVER_INTENT;
    }

    private boolean isQuizEnabled() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as enabled, so the quiz is on by default.
        boolean isEnabled = preferences.getBoolean("quiz_checkbox", true);

        DebugLog.instance.debug(TAG, "quiz_checkbox : " + isEnabled);

        return isEnabled;
    }


}

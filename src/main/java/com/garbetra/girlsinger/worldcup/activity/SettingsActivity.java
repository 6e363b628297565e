package com.garbetra.girlsinger.worldcup.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.garbetra.boysinger.worldcup.R;

/**
 * The two preferences the app reads: quiz_checkbox (lock-screen quiz) and notifications_new_message.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

/*
 * Runs once when the app process starts, before any activity, service or receiver is created, and
 * initializes four app-wide helpers in a fixed order so they are ready to use before any screen
 * opens.
 */
package com.garbetra.girlsinger.worldcup;

import android.app.Application;

import com.garbetra.girlsinger.worldcup.util.CrashReporter;
import com.garbetra.girlsinger.worldcup.util.FileUtil;
import com.garbetra.girlsinger.worldcup.util.ImageLoader;
import com.garbetra.girlsinger.worldcup.util.UserManager;

/**
 * Sets up the app-wide helpers that the screens read through getInstance().
 */
public class WorldcupApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserManager.init(this);
        FileUtil.init(this);
        ImageLoader.INSTANCE.init(this);
        CrashReporter.INSTANCE.initialize(this);
    }
}

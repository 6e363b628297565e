// Stand-in for the admixer SDK's Logger: writes to the Android log.
package com.admixer;

import android.util.Log;

public class Logger {
    public enum LogLevel { Debug }

    public static void writeLog(LogLevel level, String message) {
        Log.d("admixer", level + ": " + message);
    }
}

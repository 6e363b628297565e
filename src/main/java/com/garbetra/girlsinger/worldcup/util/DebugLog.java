package com.garbetra.girlsinger.worldcup.util;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class DebugLog {
    private static final String TAG = "WOO";
    private static final boolean DEBUG = false;
    public static  DebugLog instance = null;

    public final void warn(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (DEBUG) {
            Log.w(TAG, tag + '.' + msg);
        }
    }

    public final void warn(String tag, String msg, Throwable ex) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(ex, "ex");
        if (DEBUG) {
            Log.w(TAG, tag + '.' + msg, ex);
        }
    }

    public final void debug(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (DEBUG) {
            Log.d(TAG, tag + '.' + msg);
        }
    }

    public final void debug(String tag, String msg, Throwable ex) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(ex, "ex");
        if (DEBUG) {
            Log.d(TAG, tag + '.' + msg, ex);
        }
    }

    public final void error(String tag, String msg, Throwable ex) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(ex, "ex");
        if (DEBUG) {
            Log.e(TAG, tag + '.' + msg, ex);
        }
    }

    private DebugLog() {
        instance = this;
    }

    static {
        new DebugLog();
    }
}

/*
 * Enum singleton that starts crash reporting once a Context is available.
 */
package com.garbetra.girlsinger.worldcup.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import kotlin.jvm.internal.Intrinsics;

/**
 * Initializes the kit library with the given context.
 */
public enum CrashReporter {
    INSTANCE;

    public final void initialize(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Registers Fabric with a single Crashlytics kit and debug mode switched on.
        Fabric.with(new Fabric.Builder(context).kits(new Kit[]{new Crashlytics()}).debuggable(true).build());
    }
}

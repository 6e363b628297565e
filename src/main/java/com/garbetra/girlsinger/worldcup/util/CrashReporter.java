package com.garbetra.girlsinger.worldcup.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Initializes the kit library with the given context.
 */
public enum CrashReporter {
    INSTANCE;

    public final void initialize(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        b.a.a.a.c_2.a(new b.a.a.a.c_2.a_2(context).a(new b.a.a.a.i[]{new com.a.a.a_2()}).a(true).a());
    }
}

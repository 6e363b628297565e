/*
 * Singleton that hands out Observables which emit one "" and complete once a given uptime is
 * reached.
 */
package com.garbetra.girlsinger.worldcup.util;

import kotlin.jvm.internal.Intrinsics;
import rx.Observable;

public final class DelayTimer {

    private DelayTimer() {
        INSTANCE = this;
    }

    /**
     * Pass an uptime deadline such as SystemClock.uptimeMillis() + 1000, not a duration; nothing
     * here switches threads, so subscribing blocks.
     */
    public final Observable<String> delayed(long millis) {
        Observable<String> observable = Observable.create(new DelayAction(millis));
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { subs\u2026r.onCompleted()\n        }");
        return observable;
    }

    //singleton
    public static DelayTimer INSTANCE = null;
    static {
        new DelayTimer();
    }
}

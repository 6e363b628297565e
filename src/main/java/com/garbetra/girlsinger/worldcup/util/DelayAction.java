package com.garbetra.girlsinger.worldcup.util;

import android.os.SystemClock;

import rx.Observable;
import rx.Subscriber;

// Sleeps until the given uptime (SystemClock.uptimeMillis) is reached, then emits one empty string.
final class DelayAction<T> implements Observable.OnSubscribe {
    /**
     * An absolute target on the SystemClock.uptimeMillis clock, not a duration.
     */
    final long millis;

    DelayAction(long millis) {
        this.millis = millis;
    }

    public final void emit(Subscriber<? super String> subscriber) {
        // For example, a target of 5000 at uptime 3200 sleeps 1800 ms on the subscribing thread; a
        // target already passed gives zero or less and emits at once.
        long waitingTime = millis - SystemClock.uptimeMillis();
        try {
            if (waitingTime > 0) {
                Thread.sleep(waitingTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }

        subscriber.onNext("");
        subscriber.onCompleted();
    }

    /**
     * Raw OnSubscribe entry point that casts the subscriber and forwards it to emit.
     */
    @Override
    public void call(Object subscriber) {
        emit((Subscriber<? super String>) subscriber);
    }
}

// Stand-in for the Android support library's LocalBroadcastManager: delivers an intent, on the main looper,
// to the receivers registered here (in this process) whose filter matches it.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import java.util.ArrayList;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Pair<BroadcastReceiver, IntentFilter>> receivers = new ArrayList<>();

    private LocalBroadcastManager(Context context) { this.context = context; }

    // One per application.
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(Pair.create(receiver, filter));
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.removeIf(r -> r.first == receiver);
    }

    // A receiver unregistered before its turn on the looper is skipped.
    public synchronized boolean sendBroadcast(Intent intent) {
        boolean matched = false;
        for (Pair<BroadcastReceiver, IntentFilter> r : receivers) {
            if (r.second.match(context.getContentResolver(), intent, false, "LocalBroadcastManager") < 0) continue;
            matched = true;
            handler.post(() -> {
                if (isRegistered(r)) r.first.onReceive(context, intent);
            });
        }
        return matched;
    }

    private synchronized boolean isRegistered(Pair<BroadcastReceiver, IntentFilter> r) { return receivers.contains(r); }
}

// Stand-in for Crashlytics' kit (com.crashlytics.android.Crashlytics): a crash-report service, plain.
package com.crashlytics.android;

public class Crashlytics extends io.fabric.sdk.android.Kit {
}

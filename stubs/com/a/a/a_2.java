// Stand-in for Crashlytics' kit (com.a.a.a_2, as CrashReporter names it): a crash-report service, plain.
package com.a.a;

public class a_2 extends b.a.a.a.i {
}

// Stand-in for Fabric (b.a.a.a.c_2, as CrashReporter names it): a crash-report service, plain. The
// builder a_2 takes the context, the kits and the debug flag; c_2.a(fabric) starts it once and keeps it.
package b.a.a.a;

import android.content.Context;

public class c_2 {
    private static c_2 instance;
    final i[] kits;

    c_2(i[] kits) {
        this.kits = kits;
    }

    public static c_2 a(c_2 fabric) {
        if (instance == null) instance = fabric;
        return instance;
    }

    public static class a_2 {
        private i[] kits = {};

        public a_2(Context context) {
        }

        public a_2 a(i[] kits) {
            this.kits = kits;
            return this;
        }

        public a_2 a(boolean debuggable) {
            return this;
        }

        public c_2 a() {
            return new c_2(kits);
        }
    }
}

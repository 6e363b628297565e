// Stand-in for Fabric (io.fabric.sdk.android.Fabric): a crash-report service, plain. The
// Builder takes the context, the kits and the debug flag; Fabric.with(fabric) starts it once and keeps it.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric instance;
    final Kit[] kits;

    Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        if (instance == null) instance = fabric;
        return instance;
    }

    public static class Builder {
        private Kit[] kits = {};

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}

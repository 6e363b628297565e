// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit): a crash-report service, plain.
package io.fabric.sdk.android;

public abstract class Kit {
}

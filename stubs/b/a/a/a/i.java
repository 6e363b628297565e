// Stand-in for Fabric's kit (b.a.a.a.i, as CrashReporter names it): a crash-report service, plain.
package b.a.a.a;

public abstract class i {
}

// Stand-in for the Android support library's FragmentTransaction: collects adds and replaces and runs them,
// in order, when committed.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) { this.manager = manager; }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(() -> manager.add(fragment, 0, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.replace(containerViewId, fragment));
        return this;
    }

    public int commit() {
        for (Runnable op : ops) op.run();
        return -1;
    }

    public int commitAllowingStateLoss() { return commit(); }
}

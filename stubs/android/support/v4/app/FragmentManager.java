// Stand-in for the Android support library's FragmentManager: keeps the fragments added to an activity (or to
// a parent fragment) and moves each to the host's lifecycle state; transactions run as soon as committed.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity activity;
    final Fragment parent;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private int state;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
        state = parent == null ? 0 : parent.state;
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(this); }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : added) if (tag != null && tag.equals(f.tag)) return f;
        return null;
    }

    FragmentActivity activity() { return parent == null ? activity : parent.getActivity(); }

    void add(Fragment f, int containerId, String tag) {
        f.manager = this;
        f.containerId = containerId;
        f.tag = tag;
        added.add(f);
        f.moveTo(state);
    }

    void replace(int containerId, Fragment f) {
        for (Fragment old : new ArrayList<>(added)) {
            if (old.containerId != containerId) continue;
            added.remove(old);
            old.moveTo(0);
            old.manager = null;
        }
        add(f, containerId, null);
    }

    // Copies, since a callback may add a fragment (Glide does) while the others are moved.
    void moveTo(int newState) {
        state = newState;
        for (Fragment f : new ArrayList<>(added)) f.moveTo(newState);
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(added)) {
            f.onLowMemory();
            if (f.children != null) f.children.dispatchLowMemory();
        }
    }
}

// Stand-in for the Android support library's Fragment: a part of a screen that its FragmentManager takes
// through attach, view creation (into the container view with its container id), start, stop and destroy,
// following the activity (or parent fragment) it belongs to.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int CREATED = 1, ACTIVITY_CREATED = 2, STARTED = 3;
    int state;
    FragmentManager manager;
    FragmentManager children;
    int containerId;
    String tag;
    private FragmentActivity activity;
    private ViewGroup container;
    private View view;
    private Bundle arguments;

    public FragmentActivity getActivity() { return activity; }
    public Context getContext() { return activity; }
    public View getView() { return view; }
    public boolean isAdded() { return manager != null && activity != null; }
    public void setArguments(Bundle args) { arguments = args; }
    public Bundle getArguments() { return arguments; }
    public Fragment getParentFragment() { return manager == null ? null : manager.parent; }
    public final String getString(int resId) { return activity.getString(resId); }
    public void startActivity(Intent intent) { activity.startActivity(intent); }

    public FragmentManager getChildFragmentManager() {
        if (children == null) children = new FragmentManager(null, this);
        return children;
    }

    public void onAttach(Activity activity) {}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onActivityCreated(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onStop() {}
    public void onDestroyView() {}
    public void onDestroy() {}
    public void onDetach() {}
    public void onLowMemory() {}

    // Steps up or down one state at a time; child fragments follow each step.
    void moveTo(int target) {
        for (; state < target; state++) {
            if (state == 0) {
                activity = manager.activity();
                onAttach(activity);
            } else if (state == CREATED) {
                View parent = getParentFragment() == null ? activity.getWindow().getDecorView() : getParentFragment().getView();
                container = containerId == 0 ? null : (ViewGroup) parent.findViewById(containerId);
                // Saved state is always null here, unlike the support library, which passes a
                // restored fragment its saved Bundle; onCreate and onViewCreated are never called
                // either.
                view = onCreateView(activity.getLayoutInflater(), container, null);
                if (view != null && container != null) container.addView(view);
                onActivityCreated(null);
            } else {
                // This stub stops at onStart, while the support library goes on to onResume and
                // calls onPause before onStop.
                onStart();
            }
            if (children != null) children.moveTo(state + 1);
        }
        for (; state > target; state--) {
            if (children != null) children.moveTo(state - 1);
            if (state == STARTED) {
                onStop();
            } else if (state == ACTIVITY_CREATED) {
                onDestroyView();
                if (view != null && container != null) container.removeView(view);
                view = null;
            } else {
                onDestroy();
                onDetach();
                activity = null;
            }
        }
    }
}

// Stand-in for SwipyRefreshLayout: a FrameLayout holding its child. setRefreshing(true) (what the
// swipe does) shows a spinner at the direction's edge and calls the OnRefreshListener with the
// direction; setRefreshing(false) hides the spinner.
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipyRefreshLayout extends FrameLayout {
    public interface OnRefreshListener { void onRefresh(SwipyRefreshLayoutDirection direction); }

    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private boolean refreshing;
    private ProgressBar spinner;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }

    public void setDirection(SwipyRefreshLayoutDirection direction) { this.direction = direction; }

    public boolean isRefreshing() { return refreshing; }

    /**
     * Calls the listener when refreshing turns on, unlike the library, whose setRefreshing never
     * notifies it; with no swipe gesture here, this is what starts a refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (spinner == null) addView(spinner = new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | (direction == SwipyRefreshLayoutDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP)));
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        boolean started = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (started && listener != null) listener.onRefresh(direction);
    }
}

// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout holding the refreshable
// view with its loading layout (the labels) below it, as the pull comes from the end. setRefreshing()
// (what a pull does) shows the refreshing label and calls the OnRefreshListener; onRefreshComplete()
// goes back to the pull label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { PULL_FROM_END }

    public interface OnRefreshListener<V extends View> { void onRefresh(PullToRefreshBase<V> refreshView); }

    public interface OnLastItemVisibleListener { void onLastItemVisible(); }

    private final T refreshableView;
    private final LoadingLayout loadingLayout;
    /**
     * The mode is only stored and returned and the layout ignores it, while the library's mode
     * decides where pulls can start.
     */
    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(loadingLayout = new LoadingLayout(context));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() { return refreshableView; }

    public final Mode getMode() { return mode; }

    public final void setMode(Mode mode) { this.mode = mode; }

    public final LoadingLayout getLoadingLayoutProxy() { return loadingLayout; }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) { onRefreshListener = listener; }

    public final void setRefreshing() {
        refreshing = true;
        loadingLayout.update();
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        loadingLayout.update();
    }

    public class LoadingLayout extends TextView {
        private CharSequence pullLabel, releaseLabel, refreshingLabel, lastUpdatedLabel;

        LoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        public void setPullLabel(CharSequence label) { pullLabel = label; update(); }

        /**
         * The release label is stored but never shown, since there is no pull gesture here, while
         * the library shows it once a pull passes the release point.
         */
        public void setReleaseLabel(CharSequence label) { releaseLabel = label; }

        public void setRefreshingLabel(CharSequence label) { refreshingLabel = label; update(); }

        public void setLastUpdatedLabel(CharSequence label) { lastUpdatedLabel = label; update(); }

        void update() {
            CharSequence label = refreshing ? refreshingLabel : pullLabel;
            setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
        }
    }
}

// Stand-in for the Android support library's RecyclerView: a scrolling column with one row per adapter item,
// each row a holder made by onCreateViewHolder and filled by onBindViewHolder; every change the adapter
// reports rebinds the rows (holders are kept by position). LinearLayoutManager's reverseLayout and
// stackFromEnd set the order and the end the rows stack from; scrollToPosition brings a row to the top.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int pendingScroll = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Adapter getAdapter() { return adapter; }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        holders.clear();
        refresh();
    }

    public LayoutManager getLayoutManager() { return layoutManager; }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        refresh();
    }

    public void addItemDecoration(ItemDecoration decoration) { decoration.decorate(rows); }

    // Rows change without animation.
    public void setItemAnimator(ItemAnimator animator) {}

    // Only a size hint for the real layout; every row is laid out here.
    public void setHasFixedSize(boolean hasFixedSize) {}

    public void scrollToPosition(int position) {
        pendingScroll = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScroll >= 0 && pendingScroll < holders.size()) scrollTo(0, rows.getTop() + holders.get(pendingScroll).itemView.getTop());
        pendingScroll = -1;
    }

    @SuppressWarnings("unchecked")
    void refresh() {
        // With no layout manager, rows are still shown here, top-down; the support library lays
        // out nothing until one is set.
        LinearLayoutManager linear = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        boolean reverse = linear != null && linear.getReverseLayout();
        boolean fromEnd = linear != null && linear.getStackFromEnd();
        rows.removeAllViews();
        rows.setGravity(reverse ^ fromEnd ? Gravity.BOTTOM : Gravity.TOP);
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) holders.remove(holders.size() - 1);
        for (int i = 0; i < count; i++) {
            // One holder is kept for every position, visible or not, and each is made with view
            // type 0; the support library recycles holders and passes getItemViewType's value.
            if (i == holders.size()) holders.add(adapter.onCreateViewHolder(rows, 0));
            adapter.onBindViewHolder(holders.get(i), i);
            rows.addView(holders.get(i).itemView, reverse ? 0 : i);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();

        public final void notifyDataSetChanged() { if (view != null) view.refresh(); }
        public final void notifyItemChanged(int position) { notifyDataSetChanged(); }
        public final void notifyItemInserted(int position) { notifyDataSetChanged(); }
        public final void notifyItemRemoved(int position) { notifyDataSetChanged(); }
        public final void notifyItemMoved(int fromPosition, int toPosition) { notifyDataSetChanged(); }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {}

    public static abstract class ItemDecoration {
        void decorate(LinearLayout rows) {}
    }

    public static abstract class ItemAnimator {}
}

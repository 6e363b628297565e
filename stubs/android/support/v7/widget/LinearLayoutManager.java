// Stand-in for the Android support library's LinearLayoutManager: a vertical list; reverseLayout puts item 0
// at the bottom, stackFromEnd fills from the end (both together: newest first, from the top). Set them before
// handing it to the RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private boolean reverseLayout;
    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) {}

    public boolean getReverseLayout() { return reverseLayout; }
    public void setReverseLayout(boolean reverseLayout) { this.reverseLayout = reverseLayout; }
    public boolean getStackFromEnd() { return stackFromEnd; }
    public void setStackFromEnd(boolean stackFromEnd) { this.stackFromEnd = stackFromEnd; }
}

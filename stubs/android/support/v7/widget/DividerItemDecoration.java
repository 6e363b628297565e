// Stand-in for the Android support library's DividerItemDecoration: the theme's list divider drawn below
// each row.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final Drawable divider;

    /**
     * The orientation argument is ignored; the support library also draws HORIZONTAL dividers
     * between columns.
     */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    void decorate(LinearLayout rows) {
        rows.setDividerDrawable(divider);
        rows.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
    }
}

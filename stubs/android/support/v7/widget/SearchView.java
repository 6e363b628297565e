// Stand-in for the Android support library's SearchView: the platform SearchView under the support name;
// its query listener is the platform one.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context, AttributeSet attrs) { super(context, attrs); }

    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {}
}

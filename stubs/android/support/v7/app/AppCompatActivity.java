// Stand-in for the Android support library's AppCompatActivity: a FragmentActivity that, when its theme asks
// for an action bar, shows a Toolbar above the content instead of the window's own bar and makes it the
// action bar (title, options menu, custom view), as the support library does.
package android.support.v7.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatActivity extends FragmentActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TypedArray theme = obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle, android.R.attr.windowActionBar});
        if (!theme.getBoolean(0, false) && theme.getBoolean(1, false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            toolbar = new Toolbar(this, null);
        }
        theme.recycle();
        super.onCreate(savedInstanceState);
    }

    // The window's column holds the content; the Toolbar goes on top of it once there is content.
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (toolbar != null && toolbar.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content).getParent()).addView(toolbar, 0);
            setActionBar(toolbar);
        }
    }

    public ActionBar getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }

    public void setSupportActionBar(Toolbar toolbar) { setActionBar(toolbar); }
}

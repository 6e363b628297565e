// Stand-in for the Android support library's ActionBar: the activity's action bar (a Toolbar, see
// AppCompatActivity), with the calls the app makes passed to it.
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) { this.bar = bar; }

    public void setBackgroundDrawable(Drawable d) { bar.setBackgroundDrawable(d); }
    public void setDisplayShowHomeEnabled(boolean show) { bar.setDisplayShowHomeEnabled(show); }
    public void setDisplayShowTitleEnabled(boolean show) { bar.setDisplayShowTitleEnabled(show); }
    public void setDisplayShowCustomEnabled(boolean show) { bar.setDisplayShowCustomEnabled(show); }
    public void setCustomView(View view, LayoutParams layoutParams) { bar.setCustomView(view, layoutParams); }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height, int gravity) { super(width, height, gravity); }
    }
}

// Stand-in for TedAdHelper's native ad holder (gun0912.tedadhelper.a.b_2, as the code names it): an ad
// service, plain: a(priority, listener) loads no ad and leaves the card as it is.
package gun0912.tedadhelper.a;

import android.content.Context;
import android.view.View;

public class b_2 {
    public b_2(View container, Context context, String appName, String facebookId, String admobId) {
    }

    public void a(int adPriority, a_2 listener) {
    }
}
